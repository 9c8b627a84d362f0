/*
 * Declares the two calls used to check whether a portal user id is logged in to the sub-system
 * within a session, and to log it in.
 */
package cn.com.talvonia.portal.contain.web.action.system;

import javax.servlet.http.HttpSession;

public interface ISystemLogin {

	public  boolean checklogin(String mhUserId, HttpSession session);

	public  void login(String mhUserId, HttpSession session);
	

}
