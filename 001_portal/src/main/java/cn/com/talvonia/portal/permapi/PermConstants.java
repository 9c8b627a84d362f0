/*
 * Constants for the permission API: a session key and the login-success code.
 */
package cn.com.talvonia.portal.permapi;

public class PermConstants {
	/**
	 * 放到Session中的key
	 */
	public static final String USER_ID = "userid";
	
	/**
	 * 登录成功的code
	 */
	public static final String LOGIN_STATE_SUCCESS = "0";
}
