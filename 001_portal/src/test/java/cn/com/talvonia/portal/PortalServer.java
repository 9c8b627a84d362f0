/*
 * Test harness that starts the portal once per JVM in embedded Jetty on an in-memory H2 database
 * and lets tests run raw SQL, wait for rows written in the background and read a server-side
 * session. The nested Browser keeps its own cookies and never follows redirects, so tests inspect
 * 302 responses and Set-Cookie headers themselves. start must run first, since the port and
 * context are only set there.
 */
package cn.com.talvonia.portal;

import cn.com.jdls.foundation.dao.DAOManager;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.junit.Assert;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * 测试用：以门户自己的 web.xml 在 Jetty 中启动门户（内存 H2 数据库），整个测试 JVM 共用一个。
 */
public class PortalServer {
	private static Server server;
	private static WebAppContext context;
	private static int port;

	public static synchronized void start() throws Exception {
		// Later calls return at once, which lets every test class call start in its own
		// @BeforeClass.
		if (server != null) {
			return;
		}
		// The property is set before the server starts; DB_CLOSE_DELAY=-1 keeps the in-memory H2
		// database alive while no connection is open.
		System.setProperty("dao.swmhdb.url", "jdbc:h2:mem:swmhdb;DB_CLOSE_DELAY=-1");
		// Port 0 asks the OS for a free port; the real one is read back after start.
		server = new Server(0);
		context = new WebAppContext();
		context.setContextPath("/");
		context.setResourceBase("src/main/webapp");
		context.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		context.setOverrideDescriptor("src/test/resources/override-web.xml");
		// Parent-first class loading makes the webapp use the test JVM's classes, so static state
		// such as the DAO manager and token generator is shared with the tests.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** 在门户数据库上执行一条 SQL，返回查询结果的第一行第一列或更新数 */
	public static String sql(String sql, Object... params) throws Exception {
		Connection conn = DAOManager.getInstance().getConnectionByDatabaseName("swmhdb");
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			// execute returns false for an update, so the update count is returned as text, for
			// example "1" after a single-row INSERT.
			if (!ps.execute()) {
				return String.valueOf(ps.getUpdateCount());
			}
			ResultSet rs = ps.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	/** 唤醒数据代理线程，等待查询结果为期望值 */
	public static void awaitDataAgent(String expected, String sql, Object... params) throws Exception {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals("cn.com.talvonia.portal.store.DataAgent$SaveThread")) {
				thread.interrupt();
			}
		}
		// Polls every 50 ms for up to 10 seconds, then asserts once more so a timeout fails
		// showing the last value read.
		long end = System.currentTimeMillis() + 10000;
		while (!expected.equals(sql(sql, params)) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Assert.assertEquals(expected, sql(sql, params));
	}

	/** 按 JSESSIONID 取服务端的 Session */
	public static HttpSession session(Browser browser) {
		String id = browser.cookie("JSESSIONID");
		// The id manager turns the cookie value into the session id the handler looks up; the
		// result is null when the browser has no JSESSIONID.
		return id == null ? null : context.getSessionHandler().getSession(
				context.getSessionHandler().getSessionIdManager().getId(id));
	}

	/** 一个浏览器：自己的 Cookie，不跟随跳转 */
	public static class Browser {
		private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies)
				.followRedirects(HttpClient.Redirect.NEVER).build();

		public HttpResponse<String> get(String path, String... headers) throws IOException, InterruptedException {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
			if (headers.length > 0) {
				request.headers(headers);
			}
			return client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}

		/** POST 表单，参数为名称、值交替 */
		public HttpResponse<String> post(String path, String... form) throws IOException, InterruptedException {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				// Only values are URL-encoded and names are appended as given, so the pair
				// loginParam and a,b becomes loginParam=a%2Cb.
				body.append(i == 0 ? "" : "&").append(form[i]).append('=')
						.append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
			}
			return client.send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
					HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}

		/** 执行 logic-name 指定的逻辑，返回 JSON */
		public JSONObject logic(String logicName, String... form) throws IOException, InterruptedException {
			String[] all = new String[form.length + 2];
			all[0] = "logic-name";
			all[1] = logicName;
			System.arraycopy(form, 0, all, 2, form.length);
			return JSONObject.fromObject(post("/logic", all).body());
		}

		/** 登录，返回登录应答 */
		public JSONObject login(String user, String password) throws IOException, InterruptedException {
			// User and password travel joined by a comma in the single loginParam field.
			return JSONObject.fromObject(post("/login.action", "loginParam", user + "," + password).body());
		}

		public String cookie(String name) {
			for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
			return null;
		}

		public void setCookie(String name, String value) {
			HttpCookie cookie = new HttpCookie(name, value);
			cookie.setPath("/");
			// Version 0 makes a plain Netscape-style cookie, and storing it under the root URI
			// sends it on every path of this server.
			cookie.setVersion(0);
			cookies.getCookieStore().add(URI.create("http://localhost:" + port + "/"), cookie);
		}
	}
}
