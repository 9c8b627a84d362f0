// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package mobileportal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/**
 * 替代件（stand-in）：移动门户的登录校验服务（MHUserLoginFilter 的 checkloginPath）。
 * 已登录的会话由初始化参数 logins 给出（登录ID:用户,…），浏览器的登录 Cookie 名由 cookieName 给出。
 * ?loginId=&amp;userId= ：已知的一对回答 200 OK，否则 404；
 * ?reqParam= ：带有已知登录 Cookie 时回答 {"swrygh": 用户, "mh_loginId": 登录ID}，否则回答空。
 */
public class CheckLoginServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private final Map<String, String> logins = new HashMap<String, String>();
	private String cookieName;

	public void init() throws ServletException {
		for (String pair : getInitParameter("logins").split(",")) {
			String[] parts = pair.trim().split(":");
			logins.put(parts[0], parts[1]);
		}
		cookieName = getInitParameter("cookieName");
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (request.getParameter("reqParam") != null) {
			response.setContentType("application/json;charset=UTF-8");
			String loginId = loginCookie(request);
			if (loginId != null && logins.containsKey(loginId)) {
				JSONObject json = new JSONObject();
				json.put("swrygh", logins.get(loginId));
				json.put("mh_loginId", loginId);
				response.getWriter().print(json.toString());
			}
			return;
		}
		String userId = logins.get(request.getParameter("loginId"));
		if (userId == null || !userId.equals(request.getParameter("userId"))) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	private String loginCookie(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(cookieName)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}
}
