/*
 * Contract for checking whether a request from the named external host system is logged in; it
 * returns true when the request is.
 */
package cn.com.talvonia.portal.client.sso;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
* @ClassName: ICheckExternalLogin 
* @Description: 外部访问示例：checkLogin(request.getParameter("host_system"), req, res);
*
 */
public interface ICheckExternalLogin {
	
	public boolean checkLogin(String hostSystem,ServletRequest request,ServletResponse response);
}
