package cn.com.talvonia.portal.client.sso;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * @ClassName ISessionLoader
 * @Description 自定义session加载器，主要是用于实现单点登录后权限加载
 * 
 *
 */
public interface ISessionLoader {

	/**
	 * 加载用户的权限信息，存入session中
	 * @param request
	 * @param response
	 */
	public void load(ServletRequest request,ServletResponse response);
}
