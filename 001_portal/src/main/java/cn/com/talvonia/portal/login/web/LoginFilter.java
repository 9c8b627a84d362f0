/*
 * Servlet filter that decides, for each request, whether the user is logged in, and rebuilds the
 * session from a token when needed. A logout URL clears the session and the token cookie, and URLs
 * under /config or containing /coreconfig/ get 403. Without a host_system value, a request passes
 * if the session holds the login flag or the URL is ignored. Otherwise a token is parsed by
 * checkToken, which stores the user id in a thread-local that setLoginData reads to load the user.
 * With host_system, checkLogin decides and the session must hold "PortalUserid".
 */
package cn.com.talvonia.portal.login.web;

import cn.com.jdls.foundation.spring.SpringManager;
import cn.com.talvonia.portal.client.sso.utils.CookieUtil;
import cn.com.talvonia.portal.client.sso.utils.ParamsUtil;
import cn.com.talvonia.portal.client.sso.utils.SessionUtil;
import cn.com.talvonia.portal.client.sso.utils.TokenParserUtil;
import cn.com.talvonia.portal.client.sso.web.filter.AbstractFilter;
import cn.com.talvonia.portal.login.sso.TokenGenerator;
import cn.com.talvonia.portal.permapi.UserBean;
import cn.com.talvonia.portal.permapi.login.IGetUser;

import java.io.IOException;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Portal 登录Filter
 * 检测Token，获取用户信息，设置Session。
 *
 */
public class LoginFilter extends AbstractFilter {
	protected static final Log LOG = LogFactory.getLog(LoginFilter.class.getName());
	
	/**
	 * Carries the parsed id from checkToken to setLoginData on the same thread, so those two must
	 * run in that order within one request.
	 */
	protected ThreadLocal<String> userId = new ThreadLocal<String>();

	public LoginFilter() {
		super();
		filterConfig = null;
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain fc) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpSession session = request.getSession();
		// 获取当前请求的路径
		String url = request.getRequestURI();
		// 如果是注销用户
		if (url.endsWith("/logout.action")) {
			// The token cookie is blanked as well, so the next request finds an empty token and
			// goes to the login page instead of rebuilding the session.
			session.invalidate();
			CookieUtil.setCookie(res, "SWMHPortalToken","",false);
			toLoginPage(req, res);
			return;
		}
		// 禁止访问config目录下任何文件
		if (!url.startsWith("/config")
				&& url.indexOf("/coreconfig/") == -1) {
			// 获取参数host_system的值，判断是否第三方系统，如果是则进行第三方系统校验流程
			String reqParam = request.getParameter("host_system");
			if (reqParam == null) {
				reqParam = (String) session.getAttribute("host_system");
			} else {
				// The parameter's ISO-8859-1 bytes are re-read as UTF-8. The result is stored in
				// the session so that later requests without the parameter still take the
				// host-system branch.
				reqParam = new String(reqParam.getBytes("iso-8859-1"), "utf-8");
				session.setAttribute("host_system", reqParam);
			}
			// 当前用户系统为portal的情况
			if (reqParam == null) {
				// Session中获取用户名，有就不处理
				if ((session != null)
						&& (session.getAttribute(valueLoginFlag) != null)) {
					fc.doFilter(req, res);
					return;
				}
				// 登录页面不处理
				if (this.isIgnoreURL(url.substring(request.getContextPath().length()))) {
					fc.doFilter(req, res);
					return;
				}
				// A token in the request parameter takes precedence over the cookie.
				String token = request.getParameter("SWMHPortalToken");
				if(token == null || token.length() == 0){
					token = CookieUtil.getTokenFromCookie(request,"SWMHPortalToken");
				}
				if(token == null || token.length() == 0){
					toLoginPage(req, res);
					return;
				}
				// 校验结果
				boolean isCheck = checkToken(token,request);
				if(isCheck){
					// 设置用户session
					setLoginData(req, res, session);
					// 用户不存在时已跳转到登录页面
					if (session.getAttribute(valueLoginFlag) == null) {
						return;
					}
					fc.doFilter(req, res);
					return;
				}else{
					toLoginPage(req, res);
					return;
				}
			}else{
                // 进行校验平台所需的参数
                boolean isCheck = this.checkLogin(reqParam, req, res);
                if (!isCheck) {
                	toLoginPage(req, res);
                    return;
                }
                // 从session中获取用户名
                String userId = (String) session
                        .getAttribute("PortalUserid");
                if (StringUtils.isEmpty(userId)) {
                		LOG.error("登录用户ID获取不到，请确认。");
                		toLoginPage(req, res);
                		return;
                }
                // Cookie中没有Token时生成新的Token
    			String token = CookieUtil.getTokenFromCookie(request, "SWMHPortalToken");
    			if(token == null || token.length() == 0){
    				// 读取Token失效时间
    				String timeout = ParamsUtil.getInstance().getParam("TokenTimeOut");
    				if (null == timeout || timeout.length() == 0) {
    					timeout =String.valueOf(480);
    				}
    				UserBean user = new UserBean();
    				user.setUserid(userId);
    				token = TokenGenerator.getInstance().gen(user, timeout);
    				CookieUtil.setCookie(res, "SWMHPortalToken",token,false);
    			}
                fc.doFilter(req, res);
                return;
			}
		} else {
			((HttpServletResponse) res).sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
	}
	
	/**
	 * The result depends only on whether parseToken throws. A parsed map with no "PortalUserid"
	 * still returns true and stores null.
	 */
	boolean checkToken(String token, HttpServletRequest request){
		try{
			Map res =
					TokenParserUtil.getInstance().parseToken(token);
			// 解析Token获取用户ID
			userId.set((String) res.get("PortalUserid"));
			return true;
		}catch(Exception e){
			LOG.error(e.getMessage(),e);
			return false;
		}
	}

	void setLoginData(ServletRequest req, ServletResponse res, HttpSession session)
			throws ServletException, IOException {
		// 该服务由第三方系统提供
		IGetUser getUser = (IGetUser) SpringManager.getInstance().getBean("GetUser");
		// "GetUser" is looked up on each call. A null user leads to the login page without setting
		// the flag that doFilter checks afterwards.
		UserBean user = getUser.getUser(userId.get());
		if (user == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("该用户[" + userId.get() + "]信息不存在或被废弃，请确认。");
			}
			toLoginPage(req, res);
			return;
		} else {
			if (session != null) {
				session.setAttribute(this.valueLoginFlag, "1");
				// 把用户信息放入Session
				SessionUtil.setSession(session, LoginUtil.transBean2Map(user));
			}
		}
	}

}
