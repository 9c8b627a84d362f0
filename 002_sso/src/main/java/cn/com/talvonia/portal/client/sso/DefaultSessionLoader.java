/*
 * Fills the session for a user on first entry: reads the PortalUserid that token checking left in
 * the session, fetches that user's attributes from the permission service through UserInfoCaller,
 * and copies the returned map into the session with SessionUtil.
 */
package cn.com.talvonia.portal.client.sso;

import cn.com.talvonia.portal.client.sso.utils.SessionUtil;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 初次访问门户某个应用时，从session中获取PortalUserid
 *
 */
public class DefaultSessionLoader implements ISessionLoader {

	public void load(ServletRequest request, ServletResponse response) {
		HttpServletRequest req=(HttpServletRequest)request;
		HttpSession session=req.getSession();
		String userid=(String)session.getAttribute("PortalUserid");
		UserInfoCaller caller=UserInfoCaller.getCaller();
		UserInfo user=caller.getUserInfo(userid);
		SessionUtil.setSession(session, user.getUserMap());
	}

}
