/*
 * Holds request keys shared by the desktop handlers, and the name of the application parameter
 * that caps the recent-use queue.
 */
package cn.com.talvonia.portal.desktop;

/**
 * @title: 常量
 */
public class Constants {

	public final static String TASK_NAME_KEY = "task_name";
	public final static String ERROR_MESSAGE_KEY = "errorMsg";
	public final static String YH_DM_KEY = "current_user_id";
	public final static String YY_DM_KEY = "yy_dm";

	public final static String ERROR_KEY = "error";


	public static final String RECENT_QUEUE_MAX = "RECENT_QUEUE_MAX";

}
