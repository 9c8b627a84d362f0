/*
 * End-to-end tests of the example app's filters against the live portal started by ExampleServers.
 * They cover SSOFilter loading the portal user into the session, its redirect and error statuses,
 * a forbidden path, and MHUserLoginFilter logging a mobile-portal user into the subsystem. Most
 * tests use fresh Browser objects, so no cookies or session carry over; the servers and the
 * in-memory database are shared.
 */
package cn.com.talvonia.portal.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvonia.portal.contain.web.action.system.MHUserLoginFilter;
import cn.com.talvonia.portal.example.ExampleServers.Browser;
import cn.com.talvonia.portal.login.sso.TokenGenerator;
import cn.com.talvonia.portal.permapi.UserBean;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExampleTest {

	@BeforeClass
	public static void start() throws Exception {
		ExampleServers.start();
	}

	@Test
	public void ssoFilterLoadsSessionFromThePortal() throws Exception {
		Browser browser = new Browser();
		// The portal's token cookie reaches the example app through the shared cookie store, and
		// the page lists the session attributes filled from the portal's user info.
		browser.portalLogin("zhangsan", "zhangsan123");
		HttpResponse<String> page = browser.get("/sso/");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("current_user_id=zhangsan\n"));
		assertTrue(page.body().contains("current_user_name=张三\n"));
		assertTrue(page.body().contains("current_group_id=G02\n"));
		assertTrue(page.body().contains("PortalUserid=zhangsan\n"));
		// 参数中是同一用户已过期的Token（旧链接）
		UserBean zhangsan = new UserBean();
		zhangsan.setUserid("zhangsan");
		// A stale token for the same user is expected not to disturb the existing session; the
		// page still answers 200.
		String expired = TokenGenerator.getInstance().gen(zhangsan, "0");
		Thread.sleep(10);
		assertEquals(200, browser.get("/sso/?SWMHPortalToken=" + expired).statusCode());

		// 另一个用户的Token作为参数
		String other = new Browser().portalLogin("lisi", "lisi123");
		// A token belonging to another user gives 477, both here with zhangsan's session and below
		// for a new browser that carries only zhangsan's token cookie.
		assertEquals(477, browser.get("/sso/?SWMHPortalToken=" + other).statusCode());
		// The anonymous subclass's initializer copies zhangsan's token cookie into a browser that
		// has no example-app session.
		assertEquals(477, new Browser() {
			{
				setCookie("SWMHPortalToken", browser.cookie("SWMHPortalToken"));
			}
		}.get("/sso/?SWMHPortalToken=" + other).statusCode());
	}

	@Test
	public void ssoFilterWithoutTokenGoesToThePortalLogin() throws Exception {
		HttpResponse<String> res = new Browser().get("/sso/");
		// Without a token, the filter redirects to the loginPage value written by ExampleServers.
		assertEquals(302, res.statusCode());
		assertEquals(ExampleServers.portalUrl("/login.html"), res.headers().firstValue("Location").get());
		// /sso/public passes while /sso/publications still redirects, so the exclusion must not
		// match by string prefix.
		assertEquals(200, new Browser().get("/sso/public").statusCode());
		assertEquals(302, new Browser().get("/sso/publications").statusCode());
	}

	@Test
	public void ssoFilterAnswers511WhenThePortalIsUnreachable() throws Exception {
		Browser browser = new Browser();
		browser.portalLogin("lisi", "lisi123");
		// Stopping only the portal connector closes its port. The example app then cannot reach
		// getUserInfo and answers 511.
		ExampleServers.portal.stop();
		try {
			assertEquals(511, browser.get("/sso/").statusCode());
		} finally {
			ExampleServers.portal.start();
		}
		assertEquals(200, browser.get("/sso/").statusCode());
	}

	@Test
	public void forbiddenFilter() throws Exception {
		assertEquals(403, new Browser().get("/config/x").statusCode());
	}

	@Test
	public void mobilePortalUser() throws Exception {
		// A thread-safe list, because the appender is called from server request threads.
		final List<String> logins = new CopyOnWriteArrayList<String>();
		Logger logger = Logger.getLogger(MHUserLoginFilter.class);
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				if ("子系统未登录，登录子系统".equals(event.getMessage())) {
					logins.add(event.getRenderedMessage());
				}
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		logger.addAppender(appender);
		// The old level is saved and restored in finally, so forcing DEBUG here does not affect
		// later logging.
		Level level = logger.getLevel();
		logger.setLevel(Level.DEBUG);
		try {
			Browser browser = new Browser();
			// The page shows the query values stored in the session, system_user written by
			// ExampleSystemLogin.login, and the mh_swjg value under mh_login_swjg.
			HttpResponse<String> page = browser.get("/mh/home?mh_userid=wangwu&mh_loginId=L1001&mh_swjg=11101000000");
			assertEquals(200, page.statusCode());
			assertTrue(page.body().contains("mh_userid=wangwu\n"));
			assertTrue(page.body().contains("mh_loginId=L1001\n"));
			assertTrue(page.body().contains("system_user=wangwu\n"));
			assertTrue(page.body().contains("mh_login_swjg=11101000000\n"));
			// A second request without parameters still answers 200, and the subsystem login
			// message has been logged only once, so the session already counts as logged in.
			assertEquals(200, browser.get("/mh/home").statusCode());
			assertEquals(1, logins.size());

			// After logout.jsp, the same browser is redirected again.
			browser.get("/mh/logout.jsp");
			assertEquals(302, browser.get("/mh/home").statusCode());
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(level);
		}
	}

	@Test
	public void mobilePortalRejects() throws Exception {
		// wangwu with login id L1002, which the host-system test resolves to zhaoliu, is expected
		// to be refused with a redirect to the portal login page.
		HttpResponse<String> res = new Browser().get("/mh/home?mh_userid=wangwu&mh_loginId=L1002");
		assertEquals(302, res.statusCode());
		assertEquals(ExampleServers.portalUrl("/login.html"), res.headers().firstValue("Location").get());
		// An XMLHttpRequest without a login gets status 900 instead of a redirect.
		assertEquals(900, new Browser().get("/mh/home", "X-Requested-With", "XMLHttpRequest").statusCode());
		assertEquals(302, new Browser().get("/mh/home").statusCode());
		// 忽略地址/mh/public.html所在的目录不被忽略
		assertEquals(302, new Browser().get("/mh/").statusCode());
	}

	@Test
	public void mobilePortalHostSystem() throws Exception {
		Browser browser = new Browser();
		browser.setCookie("MHLoginId", "L1002");
		HttpResponse<String> page = browser.get("/mh/home?host_system=mobile");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("mh_userid=zhaoliu\n"));
		assertTrue(page.body().contains("mh_loginId=L1002\n"));
		assertTrue(page.body().contains("system_user=zhaoliu\n"));

		Browser unknown = new Browser();
		unknown.setCookie("MHLoginId", "L9999");
		assertEquals(302, unknown.get("/mh/home?host_system=mobile").statusCode());
	}
}
