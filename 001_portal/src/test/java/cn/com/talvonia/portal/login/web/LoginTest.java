/*
 * Exercises login, the request gate, logout, the user-info endpoint, host-system entry and session
 * attribute logging over real HTTP. Responses are inspected raw where cookie attributes matter,
 * and server-side state is read through PortalServer.session. Tokens are built directly with
 * TokenGenerator to cover unknown, tampered and expired cases.
 */
package cn.com.talvonia.portal.login.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvonia.portal.PortalServer;
import cn.com.talvonia.portal.PortalServer.Browser;
import cn.com.talvonia.portal.client.sso.SessionListener;
import cn.com.talvonia.portal.login.sso.TokenGenerator;
import cn.com.talvonia.portal.permapi.UserBean;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginTest {

	@BeforeClass
	public static void start() throws Exception {
		PortalServer.start();
	}

	/**
	 * Returns the whole Set-Cookie header, attributes included, or null if absent; matching the
	 * name with its equals sign skips cookies whose names merely start the same.
	 */
	private static String setCookie(HttpResponse<String> res, String name) {
		for (String header : res.headers().allValues("Set-Cookie")) {
			if (header.startsWith(name + "=")) {
				return header;
			}
		}
		return null;
	}

	@Test
	public void loginFillsSessionAndSetsCookies() throws Exception {
		Browser browser = new Browser();
		HttpResponse<String> res = browser.post("/login.action", "loginParam", "zhangsan,zhangsan123");
		JSONObject json = JSONObject.fromObject(res.body());
		// Code "0" means success; data is then a JSON object of user fields, including the token
		// that is also set as a cookie.
		assertEquals("0", json.getString("code"));
		JSONObject data = json.getJSONObject("data");
		assertEquals("zhangsan", data.getString("userid"));
		assertEquals("张三", data.getString("userName"));
		assertEquals("G01;G02", data.getString("groupids"));
		assertEquals(browser.cookie("SWMHPortalToken"), data.getString("SWMHPortalToken"));
		assertEquals("zhangsan", browser.cookie("swmh_current_yhdm"));
		// 未勾选免登录：Token只在会话内有效
		assertFalse(setCookie(res, "SWMHPortalToken").contains("Max-Age"));

		HttpSession session = PortalServer.session(browser);
		// Login fills the session with user, group, department and code attributes that other
		// handlers read.
		assertEquals("zhangsan", session.getAttribute("current_user_id"));
		assertEquals("zhangsan", session.getAttribute("global_user_id"));
		assertEquals("张三", session.getAttribute("current_user_name"));
		// 默认组优先于第一个组
		assertEquals("G02", session.getAttribute("current_group_id"));
		assertEquals("稽查岗", session.getAttribute("current_group_name"));
		assertEquals("D01", session.getAttribute("current_department_id"));
		assertEquals("11101000000", session.getAttribute("qx_swjg_dm"));
		assertEquals("11101010000", session.getAttribute("current_swjg_dm"));
		assertEquals("S0001", session.getAttribute("current_swry_dm"));
		// LoginFlag "1" marks a completed login; the gate tests below check that it stays unset
		// when a token is rejected.
		assertEquals("1", session.getAttribute("LoginFlag"));
	}

	@Test
	public void freeLoginKeepsTheTokenTenDays() throws Exception {
		HttpResponse<String> res = new Browser().post("/login.action", "loginParam", "lisi,lisi123", "freeLogin", "1");
		// 864000 seconds is 10 days: 10 × 24 × 3600.
		assertTrue(setCookie(res, "SWMHPortalToken").contains("Max-Age=864000"));
	}

	@Test
	public void loginErrors() throws Exception {
		Browser browser = new Browser();
		JSONObject wrong = browser.login("zhangsan", "bad");
		assertEquals("SWMH.LOGIN_USER_OR_PASSWORD_IS_NOT_MATCH", wrong.getString("code"));
		// On a wrong password the data field echoes the user id.
		assertEquals("zhangsan", wrong.getString("data"));
		assertEquals("SWMH.LOGIN_USER_IS_NOT_EXISTS", browser.login("nobody", "x").getString("code"));
		assertNull(browser.cookie("SWMHPortalToken"));
	}

	@Test
	public void gateLoadsSessionFromToken() throws Exception {
		String token = new Browser().login("lisi", "lisi123").getJSONObject("data").getString("SWMHPortalToken");
		// 令牌作为参数
		Browser byParam = new Browser();
		assertEquals(200, byParam.get("/logic?SWMHPortalToken=" + token).statusCode());
		// The follow-up request has no token parameter yet still succeeds, relying on what the
		// first request left in the browser's cookies.
		assertEquals(200, byParam.get("/logic").statusCode());
		assertEquals("lisi", PortalServer.session(byParam).getAttribute("current_user_id"));
		// The token login also picks lisi's current group, G01.
		assertEquals("G01", PortalServer.session(byParam).getAttribute("current_group_id"));
		// 令牌在Cookie中
		Browser byCookie = new Browser();
		byCookie.setCookie("SWMHPortalToken", token);
		assertEquals(200, byCookie.get("/logic").statusCode());
		assertEquals("李四", PortalServer.session(byCookie).getAttribute("current_user_name"));
	}

	@Test
	public void gateRejects() throws Exception {
		Browser browser = new Browser();
		HttpResponse<String> res = browser.get("/logic");
		assertEquals(302, res.statusCode());
		assertTrue(res.headers().firstValue("Location").get().endsWith("/login.html"));
		// For XMLHttpRequest calls the gate answers with status 900 instead of a redirect.
		assertEquals(900, browser.get("/logic", "X-Requested-With", "XMLHttpRequest").statusCode());
		// Files under config are refused with 403 even before login.
		assertEquals(403, browser.get("/config/dao-config.xml").statusCode());

		UserBean unknown = new UserBean();
		unknown.setUserid("nobody");
		// A properly generated token for an unknown user still redirects and leaves LoginFlag
		// unset; the second argument is the validity in minutes, as the zero-minute case below
		// shows.
		browser.setCookie("SWMHPortalToken", TokenGenerator.getInstance().gen(unknown, "480"));
		assertEquals(302, browser.get("/logic").statusCode());
		assertNull(PortalServer.session(browser).getAttribute("LoginFlag"));
		// 被篡改的Token
		browser.setCookie("SWMHPortalToken", "04031234567480lisi");
		assertEquals(302, browser.get("/logic").statusCode());
		// 过期的Token（有效期0分钟）
		UserBean lisi = new UserBean();
		lisi.setUserid("lisi");
		browser.setCookie("SWMHPortalToken", TokenGenerator.getInstance().gen(lisi, "0"));
		// Sleeping 10 ms moves the clock past the zero-minute expiry before the request.
		Thread.sleep(10);
		assertEquals(302, browser.get("/logic").statusCode());
		assertNull(PortalServer.session(browser).getAttribute("LoginFlag"));
	}

	@Test
	public void logoutInvalidatesSession() throws Exception {
		Browser browser = new Browser();
		browser.login("lisi", "lisi123");
		HttpSession session = PortalServer.session(browser);
		HttpResponse<String> res = browser.get("/logout.action");
		assertEquals(302, res.statusCode());
		assertTrue(res.headers().firstValue("Location").get().endsWith("/login.html"));
		// Logout overwrites the token cookie with an empty value.
		assertTrue(setCookie(res, "SWMHPortalToken").startsWith("SWMHPortalToken=;"));
		assertNull(PortalServer.session(browser));
		// Reading from the old session object must throw IllegalStateException, proving it was
		// invalidated rather than just emptied.
		try {
			session.getAttribute("current_user_id");
			throw new AssertionError("session still valid");
		} catch (IllegalStateException expected) {
		}
		assertEquals(302, browser.get("/logic").statusCode());
	}

	@Test
	public void userInfoForSubsystems() throws Exception {
		HttpResponse<String> res = new Browser().get("/getUserInfo.action?userid=lisi");
		assertEquals(200, res.statusCode());
		String body = res.body();
		// The body is not JSON but text holding key=value pairs, including swmh_swry_dm, and it
		// leaves out any PWD field.
		assertFalse(body.startsWith("{"));
		assertTrue(body.contains("userid=lisi"));
		assertTrue(body.contains("userName=李四"));
		assertTrue(body.contains("currentGroupId=G01"));
		assertTrue(body.contains("swmh_swry_dm=S0002"));
		assertFalse(body.contains("PWD"));
		// An unknown user id makes the endpoint fail with status 500.
		assertEquals(500, new Browser().get("/getUserInfo.action?userid=nobody").statusCode());
	}

	@Test
	public void hostSystemEntryIssuesToken() throws Exception {
		Browser browser = new Browser();
		// host_system, ticket and uid let an outside system sign a user in; an accepted ticket
		// yields a portal token ending in the user id.
		assertEquals(200, browser.get("/logic?host_system=crm&ticket=ok&uid=lisi").statusCode());
		String token = browser.cookie("SWMHPortalToken");
		assertNotNull(token);
		assertTrue(token.endsWith("lisi"));
		// host_system记在Session中，后续请求仍走第三方校验
		assertEquals(302, browser.get("/logic").statusCode());

		Browser rejected = new Browser();
		// A rejected ticket redirects and sets no token.
		assertEquals(302, rejected.get("/logic?host_system=crm&ticket=bad&uid=lisi").statusCode());
		assertNull(rejected.cookie("SWMHPortalToken"));
	}

	@Test
	public void sessionListenerLogsAttributeChanges() throws Exception {
		final List<String> messages = new CopyOnWriteArrayList<String>();
		// Collects every record message from the SessionListener logger while the handler is
		// attached.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger logger = Logger.getLogger(SessionListener.class.getName());
		logger.addHandler(handler);
		try {
			Browser browser = new Browser();
			browser.login("lisi", "lisi123");
			// A second login in the same browser replaces current_user_id, and logout then removes
			// the current value zhangsan.
			browser.login("zhangsan", "zhangsan123");
			browser.get("/logout.action");
		} finally {
			// Removing the handler in finally keeps it from collecting records from later tests.
			logger.removeHandler(handler);
		}
		assertTrue(messages.stream().anyMatch(m -> m.contains("add name:current_user_id value:lisi")));
		assertTrue(messages.stream().anyMatch(m -> m.contains("replace name:current_user_id value:lisi")));
		assertTrue(messages.stream().anyMatch(m -> m.contains("removed name:current_user_id value:zhangsan")));
	}
}
