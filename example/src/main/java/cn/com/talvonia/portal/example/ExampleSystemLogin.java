/*
 * Example ISystemLogin that login marks by storing the mobile-portal user id in the session
 * attribute system_user.
 */
package cn.com.talvonia.portal.example;

import cn.com.talvonia.portal.contain.web.action.system.ISystemLogin;

import javax.servlet.http.HttpSession;

/**
 * 示例业务系统的登录：把移动门户用户记入session，并据此判断是否已登录。
 */
public class ExampleSystemLogin implements ISystemLogin {

	private static final String SYSTEM_USER = "system_user";

	public boolean checklogin(String mhUserId, HttpSession session) {
		// A null id never counts as logged in; otherwise the id must equal the stored attribute.
		return mhUserId != null && mhUserId.equals(session.getAttribute(SYSTEM_USER));
	}

	public void login(String mhUserId, HttpSession session) {
		session.setAttribute(SYSTEM_USER, mhUserId);
	}
}
