/*
 * Servlet filter that gates each request on the portal single sign-on token. A host_system value,
 * taken from the request or remembered in the session, hands the decision to the inherited
 * checkLogin. Otherwise the SWMHPortalToken cookie is the token. It may be compared with a second
 * token from the request parameter, the sub-system cookie or the Referer. A session already
 * flagged with the same token passes at once. A new token is parsed, its user id is stored and the
 * session is loaded, and only then are the login flag and token recorded. Status 477 answers
 * tokens of different users and 511 a failed session load.
 */
package cn.com.talvonia.portal.client.sso;

import cn.com.talvonia.portal.client.sso.utils.CookieUtil;
import cn.com.talvonia.portal.client.sso.utils.LogUtil;
import cn.com.talvonia.portal.client.sso.utils.ParamsUtil;
import cn.com.talvonia.portal.client.sso.utils.TokenParserUtil;
import cn.com.talvonia.portal.client.sso.web.filter.AbstractFilter;

import java.io.IOException;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SSOFilter extends AbstractFilter {
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpSession session = request.getSession();
		String hostSystem = request.getParameter("host_system");
		if(hostSystem == null){
			hostSystem = (String) session.getAttribute("host_system");
		}else{
			// Re-reading the ISO-8859-1 bytes as UTF-8 recovers non-ASCII text that was decoded
			// with the wrong charset. The value is then kept in the session so later requests
			// without the parameter still take the external branch.
			hostSystem = new String(hostSystem.getBytes("iso-8859-1"),"utf-8");
			session.setAttribute("host_system", hostSystem);
		}
		LogUtil.debug(
				SSOFilter.class.getName(),
				new StringBuffer().append("门户日志：===============host_system：")
						.append(hostSystem).append("================").toString());
		// External host systems skip token handling altogether, ending at either the login page or
		// the chain.
		if(hostSystem != null){
			boolean isCheck = checkLogin(hostSystem, req, res);
			if(isCheck == false){
				toLoginPage(req, res);
				return;
			}else{
				chain.doFilter(req, res);
				return;
			}
		}
		// 从cookie中获取Token授权
		String token = CookieUtil.getTokenFromCookie(request, "SWMHPortalToken");
		String reqToken = req.getParameter("SWMHPortalToken");
		String url = request.getRequestURI();
		String referUrl = request.getHeader("Referer");
		LogUtil.debug(
				SSOFilter.class.getName(),
				new StringBuffer().append("门户日志：===============SWMHPortalToken：")
						.append(maskToken(token)).append(";referUrl：").append(referUrl).append("；url:").append(url)
						.append("================").toString());
		// A second token is looked for only when neither the URL nor the Referer carries
		// swmhOpenType=_swmh and the Referer is not under /swmh/. In every other case reqToken
		// stays as the raw request parameter.
		if(url.indexOf("swmhOpenType=_swmh") == -1 
				&& (referUrl == null || (referUrl.indexOf("swmhOpenType=_swmh") == -1 && referUrl.indexOf("/swmh/") == -1))){
			if(reqToken != null && reqToken.length() > 0){
				CookieUtil.setCookie(res, subSystemTokenName, reqToken, false);
			}else{
				if(referUrl != null){
					if((referUrl.indexOf("swmhOpenType=_swmh") != -1)){
						reqToken = CookieUtil.getTokenFromCookie(request, subSystemTokenName);
					}else if(referUrl != null && referUrl.indexOf("SWMHPortalToken=") != -1){
						// Example: a Referer of /app/x?SWMHPortalToken=abc&y=1 splits into
						// "/app/x?" and "abc&y=1", and the text before the first & yields abc.
						String[] referTokens = referUrl.split("SWMHPortalToken=", -1);
						String[] referTokenParams = referTokens[1].split("&");
						reqToken = referTokenParams[0];
					}else{
						reqToken = CookieUtil.getTokenFromCookie(request, subSystemTokenName);
					}
				}
			}
		}
		// A flagged session passes when there is no cookie token or when the cookie token equals
		// the one stored at login. A different cookie token that belongs to the same user falls
		// through to full validation below.
		if (session != null
				&& session.getAttribute(valueLoginFlag) != null) {
			String sessionToken = (String) session.getAttribute("SWMHPortalToken");
			if (token == null) {
				chain.doFilter(req, res);
				return;
			}
			if(!checkTokenConsistent(reqToken, token)){
				((HttpServletResponse)res).sendError(477);
				return;
			}
			if (token.equals(sessionToken)) {
				chain.doFilter(req, res);
				return;
			}
		}

		// 判断是否是可以不登录访问的页面
		if (isIgnoreURL(url.substring(request.getContextPath().length()))) {
			chain.doFilter(req, res);
			return;
		}
		// 判断token是否为空
		if (token == null || token.length() == 0) {
			// 跳转服务验证地址并记录
			toLoginPage(req, res);
			return;
		}
		// 判断不同子系统间再转换时token是否一致,如果不一致直接返回错误
		if(!checkTokenConsistent(reqToken, token)){
			((HttpServletResponse)res).sendError(477);
			return;
		}
		
		// 是否验证token，如果验证失败到登录页
		if (checkToken(token,request) == false) {
			// 跳转服务验证地址并记录
			toLoginPage(req, res);
			return;
		} else {
			// 加载session内容
			if (session != null) {
				// Any failure while loading, including an unloadable loader class or a failed user
				// lookup, answers 511 and leaves the login flag unset, so the next request tries
				// again.
				try {
					LogUtil.debug(SSOFilter.class.getName(),
							new StringBuffer()
									.append("门户日志：===============加载session内容:")
									.append(request.getSession().getAttribute("PortalUserid"))
									.append("================").toString());
					loadSession(req, res);
				} catch (Exception e) {
					LogUtil.error(
							SSOFilter.class.getName(),
							"门户日志：===============加载session内容出错！================",
							e);
					((HttpServletResponse) res)
							.sendError(511);
					return;
				}
				// 标志已登录过
				session.setAttribute(valueLoginFlag, "1");
				// Storing the token is what lets the flagged-session shortcut recognise later
				// requests that carry the same cookie.
				session.setAttribute("SWMHPortalToken", token);
			}
		}
		// 所有验证关卡都通过,放行请求
		chain.doFilter(req, res);
		return;
	}
	
	/**
	 * Returns false only when both tokens are present, differ and yield different PortalUserid
	 * values. An empty reqToken, equal strings, or a lookup that throws a RuntimeException all
	 * count as consistent and leave validity to checkToken. cookieToken must be non-null, which
	 * both callers ensure.
	 */
	private boolean checkTokenConsistent(String reqToken, String cookieToken){
		if(reqToken != null && reqToken.length()>0){
			if(!cookieToken.equals(reqToken)){
				try {
					if(!this.getUserIdByToken(cookieToken).equals(this.getUserIdByToken(reqToken))){
						LogUtil.error(
								SSOFilter.class.getName(),
								new StringBuffer()
								.append("门户日志：===============账号信息不一致,新token为")
								.append(maskToken(cookieToken)).append("，旧token为").append(maskToken(reqToken))
								.append("================").toString(), null);
						return false;
					}
				} catch (RuntimeException e) {
					// 无效（过期、非法）的token中没有可比较的账号，cookie中的token随后校验，校验失败到登录页
				}
			}
		}
		return true;
	}

	// 日志中不输出token明文
	private static String maskToken(String token) {
		return token == null ? null : "******";
	}

	/**
	 * The SESSION_LOADER parameter names an ISessionLoader class, built with its no-argument
	 * constructor on each call. When the parameter is unset or empty, DefaultSessionLoader is
	 * used. A construction failure is rethrown so that doFilter answers 511.
	 */
	private void loadSession(ServletRequest req, ServletResponse res) {
		String loaderClassName = ParamsUtil.getInstance().getParam(
				"SESSION_LOADER");
		ISessionLoader loader = null;
		if (loaderClassName != null && loaderClassName.length() > 0) {
			try {
				loader = (ISessionLoader) Class.forName(loaderClassName)
						.newInstance();
			} catch (Exception e) {
				LogUtil.error(
						SSOFilter.class.getName(),
						"门户日志：===============加载sessionLoader出错。================",
						e);
				throw new RuntimeException("加载sessionLoader出错。", e);
			}
		}
		if (loader == null)
			loader = new DefaultSessionLoader();
		loader.load(req, res);
	}

	String getUserIdByToken(String token){
		Map map = TokenParserUtil.getInstance().parseToken(token);
		return (String) map.get("PortalUserid");
	}
	
	/**
	 * 判断token字符串是否有效，并将其中的用户ID存入session
	 * 
	 * @param token
	 * @return
	 */
	boolean checkToken(String token, HttpServletRequest request) {
		// The token counts as valid exactly when parsing returns without throwing. The
		// PortalUserid it stores is what DefaultSessionLoader reads next.
		boolean valid = false;
		try {
			// token是否有效性处理
			Map map = TokenParserUtil.getInstance().parseToken(token);
			
			request.getSession().setAttribute("PortalUserid", map.get("PortalUserid"));
			valid = true;
		} catch (Exception e) {
			// 协助调试
			LogUtil.error(
					SSOFilter.class.getName(),
					new StringBuffer().append("门户日志：===============")
							.append(e.getMessage()).append("================")
							.toString(), e);
			valid = false;
		}
		return valid;
	}
}
