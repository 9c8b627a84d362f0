package cn.com.talvonia.portal.login.web;

import cn.com.talvonia.portal.client.sso.ICheckExternalLogin;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 测试用的第三方系统校验类：host_system 为 crm 且 ticket=ok 时通过，并记下 PortalUserid。
 */
public class TicketChecker implements ICheckExternalLogin {
	public boolean checkLogin(String hostSystem, ServletRequest request, ServletResponse response) {
		// Calling equals on the constants means a null host system or a missing ticket gives false
		// instead of throwing.
		if (!"crm".equals(hostSystem) || !"ok".equals(request.getParameter("ticket"))) {
			return false;
		}
		((HttpServletRequest) request).getSession().setAttribute("PortalUserid", request.getParameter("uid"));
		return true;
	}
}
