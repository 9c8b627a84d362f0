/*
 * Servlet filter that gates requests on single sign-on to a portal and then makes sure the
 * configured sub-system is logged in too. A `host_system` value, taken from the request or the
 * session, chooses between two checks. Without it, the user and login ids from the request or
 * session are checked by a remote call that looks only at the HTTP reason phrase. With it, the
 * browser's cookies are sent to the same remote path, and a JSON reply fills the session with the
 * user ids. On success, `ISystemLogin.checklogin` and, if needed, `login` run before the chain
 * continues; otherwise the request is redirected to `forwardPath`. `init` must run first, since
 * every path reads the fields it sets.
 */
package cn.com.talvonia.portal.contain.web.action.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 统一移动门户单点登录过滤器，验证用户的单点登录状态。
 * 
 * 如果已获得userid，根据具体业务系统判断该用户是否已登录该系统，
 * 未登录则按照用户信息登录该系统，并写入session，如果所有都满足则有下一级处理。
 * 
 */

public class MHUserLoginFilter extends HttpServlet implements Filter {

    protected static final Logger LOG = Logger.getLogger(MHUserLoginFilter.class);
	protected FilterConfig filterConfig = null;
    /**
     * Replaced by a new instance of `loginclassname` at the start of every `doFilter` call.
     */
    protected ISystemLogin	systemLogin;
	
	/**
	 * The four fields below are read from filter init parameters of the same names and are null
	 * when a parameter is absent; `ignoreURL` is a comma-separated list of exact request URIs.
	 */
	protected String forwardPath = null;
	protected String loginclassname = null;
	protected String checkloginPath = null;
	protected String ignoreURL;

	// session属性常量定义
	private static final String MH_USERID = "mh_userid";
	/**
	 * Session keys; `MH_LOGIN_SWJG` stores the `mh_swjg` request parameter.
	 */
	private static final String MH_LOGINID = "mh_loginId";
	private static final String MH_SWJG = "mh_swjg";
	private static final String MH_LOGIN_SWJG = "mh_login_swjg";
	private static final String HOST_SYSTEM = "host_system";
	
	

	@Override
	public void destroy() {
		this.filterConfig = null;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;

		HttpSession session = req.getSession();
		String path = req.getRequestURI();
		
		//单点登录
		String djz = request.getParameter("host_system");
		// A request parameter wins and is saved to the session, so later requests without it still
		// take the `host_system` branch for the rest of the session.
		String host_system = null;
		if (djz == null) {
			host_system = (String) session.getAttribute(HOST_SYSTEM);
		} else {
			// Rebuilds the string by reading its ISO-8859-1 bytes back as UTF-8, for a UTF-8 value
			// that the container decoded as Latin-1.
			djz = new String(djz.getBytes("iso-8859-1"), "utf-8");
			host_system = djz;

			session.setAttribute(HOST_SYSTEM, host_system);
		}
		
	    try {
		    // Any reflection failure is wrapped in `ServletException`, so a bad class name fails
		    // every request.
		    systemLogin= (ISystemLogin)Class.forName(this.loginclassname).newInstance();
        } catch (InstantiationException e) {
            throw new ServletException(e);
        } catch (IllegalAccessException e) {
            throw new ServletException(e);
        } catch (ClassNotFoundException e) {
            throw new ServletException(e);
        }

		// 若是点击“注销”，则在此注销掉业务系统的session
		if (host_system == null) {

			// Logout invalidates the session and returns without calling the chain or writing a
			// response.
			if (path.endsWith("/logout.jsp")) {
				session.invalidate();
				return;
			}

			// 不做移动门户单点遍历地址
			if (("," + ignoreURL + ",").indexOf("," + path + ",") > -1) {

				// Commas around both the list and the path force whole-entry matches: with
				// `ignoreURL` "/a,/b", "/b" is found in ",/a,/b," but "/b2" is not.
				chain.doFilter(request, response);
				return;
			}

			// 从request或session中获取用户信息
			String mhuserid = request.getParameter(MH_USERID);
			String mhloginid = request.getParameter(MH_LOGINID);
			// Only the user id is re-decoded from Latin-1, and `mh_swjg` has no session fallback.
			String mhNsrswjgdm = request.getParameter(MH_SWJG);
			if (mhuserid == null) {

				mhuserid = (String) session.getAttribute(MH_USERID);
			} else {

				mhuserid = new String(mhuserid.getBytes("iso-8859-1"), "utf-8");

			}
			if (mhloginid == null) {

				mhloginid = (String) session.getAttribute(MH_LOGINID);
			}

			// 登录判断

			if (mhuserid != null) {

				// When the remote check passes, `mh_login_swjg` is overwritten with the request's
				// `mh_swjg`, even when that is null.
				if (checkLogin(checkloginPath, mhloginid, mhuserid)) {
					// 单点session步骤

					LOG.debug("【门户】已经登录，继续操作");

					// 设置登录纳税人税务机关代码属性
					session.setAttribute(MH_LOGIN_SWJG, mhNsrswjgdm);

					// 单点：先判断子系统是否登录,若登录状态，则继续，否则，登录才可以；
					if (!systemLogin.checklogin(mhuserid,session)) {
						LOG.debug("子系统未登录，登录子系统");
						systemLogin.login(mhuserid,session);
					}
					// 添加sessioin内容
					session.setAttribute(MH_USERID, mhuserid);
					// Writing both ids back lets later requests without the parameters fall back
					// to the session.
					session.setAttribute(MH_LOGINID, mhloginid);
					chain.doFilter(request, response);
				} else {
					LOG.debug(mhuserid + "未登录，跳转到登陆页面");
					res.sendRedirect(forwardPath);
				}

			} else {
			    // An AJAX request with no user id gets status 900 instead of a redirect.
			    if (req.getHeader("x-requested-with") != null
			            && req.getHeader("x-requested-with").equalsIgnoreCase(
			            "XMLHttpRequest")) // 如果是ajax请求
			            {
			        res.sendError(900);
			        return;
			    }
				LOG.debug("userid为空");
				res.sendRedirect(forwardPath);
			}

		} else {

			// `checkLoginDJZ` skips the remote call when this is already set; otherwise it may
			// store a user id in the session.
			String userid = (String) session.getAttribute(MH_USERID);
			if (checkLoginDJZ(checkloginPath, host_system, req, userid)) // 需要判断是否已经登录与验证信息为空
			{
				// 单点逻辑
				LOG.debug("SSO验证成功，继续操作");
				// Re-read because `checkLoginDJZ` may have just written `MH_USERID`.
				String mhuserid = (String) session.getAttribute(MH_USERID);
				if (!systemLogin.checklogin(mhuserid,session)) {
					LOG.debug("子系统未登录，登录子系统");
					systemLogin.login(mhuserid,session);
				}
				chain.doFilter(request, response);
			} else {
				LOG.debug("SSO验证失败，跳转到登陆页面");
				res.sendRedirect(forwardPath);
			}

		}

	}
	
	

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		// 获取filter范围内的参数值
		forwardPath = filterConfig.getInitParameter("forwardPath");
		checkloginPath = filterConfig.getInitParameter("checkloginPath");
		loginclassname = filterConfig.getInitParameter("loginclassname");
		ignoreURL = filterConfig.getInitParameter("ignoreURL");
	}

	/**
	 * 判断用户是否在线。
	 * 
	 * @return 如果在线则返回true。
	 */
	public boolean checkLogin(String sourcePath, String loginId, String userId) {
		// Null ids are sent as the text "null", since `encodeParam` goes through `String.valueOf`.
		String requestUrl = sourcePath + "?loginId=" + encodeParam(loginId) + "&userId="
				+ encodeParam(userId);

		try {
			URL url = new URL(requestUrl);
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();

			// No body is written; `getResponseMessage` makes the request, and only a reason phrase
			// of exactly "OK" returns true. "NOT FOUND", any other phrase and any exception all
			// give false.
			uc.setRequestMethod("POST");

			String strMsg = uc.getResponseMessage();
			if ("OK".equals(strMsg)) {
				return true;
			} else if ("NOT FOUND".equals(strMsg)) {
				return false;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
    /**
     * 判断单点登录统一移动门户。
     * 
     * @return 如果在线则返回true。
     */
    public boolean checkLoginDJZ(String sourcePath, String reqParam, HttpServletRequest HReq, String userid) {
        // Returns true at once when the session already holds a user id; otherwise it asks the
        // remote path to identify the user from the forwarded cookies.
        String requestUrl = sourcePath + "?reqParam=" + encodeParam(reqParam);
       
        boolean flag = false;

        if (userid == null) {

            try {
                URL url = new URL(requestUrl);
                HttpURLConnection uc = (HttpURLConnection) url.openConnection();

                // 添加和修改HttpURLConnection
                Cookie[] cookies = HReq.getCookies();
                // Joins all request cookies into one header, e.g. "a=1;b=2"; with no cookies, an
                // empty Cookie header is sent.
                StringBuffer cookieSb = new StringBuffer();
                if (cookies != null && cookies.length > 0) {
                    for (int i = 0; i < cookies.length; i++) {
                        Cookie cookieold = cookies[i];
                        if (cookieSb.length() > 0) {
                            cookieSb.append(";");
                        }
                        cookieSb.append(cookieold.getName() + "=" + cookieold.getValue());
                    }
                }

                uc.setRequestProperty("Cookie", cookieSb.toString());

                uc.setDoOutput(true);
                // Reads the whole reply as UTF-8 and concatenates the lines without separators.
                BufferedReader reader = new BufferedReader(new InputStreamReader(uc.getInputStream(), "utf-8"));
                StringBuffer lineSb = new StringBuffer("");
                try {
                    String str;
                    while ((str = reader.readLine()) != null) {
                        lineSb.append(str); // 应答按utf-8读取
                    }
                } finally {
                    reader.close();
                }

                // An empty body, an unparsable body or an empty JSON object all leave `flag`
                // false.
                if ("".equals(lineSb.toString())) {

                    LOG.error("统一用户认证信息库中未找到该Cookie信息");
                } else {
                    Map jsonMap = getMap4Json(lineSb.toString());
                    if (jsonMap.isEmpty()) {
                        LOG.error("统一用户认证信息库，验证未通过");
                    } else {
                        flag = true;
                        LOG.info("SSO登录成功");
                        LOG.debug("用户信息:" + lineSb);
                        HttpSession session = HReq.getSession();
                        // The user id comes from the reply's "swrygh" key and the login id from
                        // its "mh_loginId" key.
                        session.setAttribute(MH_USERID, jsonMap.get("swrygh"));
                        session.setAttribute(MH_LOGINID, jsonMap.get(MH_LOGINID));

                    }

                }


            } catch (Exception e) {
                
                // Any I/O or parsing failure is printed and leaves `flag` false.
                e.printStackTrace();
               
            }
        
        } else {
            flag = true;

        }

        return flag;

    }
    
    /**
     * UTF-8 is a charset every Java platform must support, so the wrapped exception is not
     * expected.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies only the top-level keys of a JSON object into a new `HashMap`, so nested values keep
     * their json-lib types; null or unparsable input gives an empty map.
     */
    public static Map getMap4Json(String json) {
        Map result = new HashMap();
        if (json == null) {
            return result;
        }
        JSONObject jsonObj;

        try {
            jsonObj = JSONObject.fromObject(json);
        } catch (Exception jsone) {
            LOG.error("从字符串转换为json对象失败。", jsone);
            return result;
        }
        Iterator keysIterator = jsonObj.keys();
        while (keysIterator.hasNext()) {
            String key = (String) keysIterator.next();
            Object value = jsonObj.get(key);
            result.put(key, value);
        }
        return result;
    }

}
