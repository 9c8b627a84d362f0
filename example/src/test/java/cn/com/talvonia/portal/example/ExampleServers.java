/*
 * Starts two Jetty servers in the test JVM. The portal webapp starts first on a free port, and the
 * example webapp follows with filter parameters that point at the portal. start must run first,
 * because portalUrl reads the portal connector's port. Browser wraps an HttpClient whose cookie
 * store is shared by both servers.
 */
package cn.com.talvonia.portal.example;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * 测试用：门户与示例应用各在一个 Jetty 中运行。门户用自己的类加载器，
 * 以免它的单点参数（ParamsUtil 的静态值）与示例应用的 SSOFilter 相混。
 */
public class ExampleServers {
	/**
	 * The portal connector serves as the "already started" flag and as the handle tests use to
	 * stop and restart the portal.
	 */
	static ServerConnector portal;
	static int examplePort;

	public static synchronized void start() throws Exception {
		// Later calls, for example from other test classes, return at once; synchronized keeps two
		// callers from both starting the servers.
		if (portal != null) {
			return;
		}
		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while no connection is open, so
		// data survives between requests.
		System.setProperty("dao.swmhdb.url", "jdbc:h2:mem:swmhdb;DB_CLOSE_DELAY=-1");
		Server portalServer = new Server();
		portal = new ServerConnector(portalServer);
		portalServer.addConnector(portal);
		WebAppContext portalApp = new WebAppContext("../001_portal/src/main/webapp", "/");
		// Jetty's extra classpath is a list separated by commas or semicolons, so the platform
		// path separator is rewritten to ';'.
		portalApp.setExtraClasspath(System.getProperty("java.class.path").replace(File.pathSeparator, ";"));
		portalServer.setHandler(portalApp);
		portalServer.start();
		// The connector first binds a free port. Pinning that port lets a later stop and start of
		// this connector reuse it, so portal URLs already written into the example's descriptor
		// stay valid.
		portal.setPort(portal.getLocalPort());

		Server exampleServer = new Server();
		ServerConnector connector = new ServerConnector(exampleServer);
		exampleServer.addConnector(connector);
		// Opening the connector before start binds the port early, so examplePort is known when
		// the checkloginPath parameter is built below.
		connector.open();
		examplePort = connector.getLocalPort();
		// 地址指向本机的测试端口
		Path override = Path.of("target/test-override-web.xml");
		// Jetty applies an override descriptor after the app's own web.xml, so these init-params
		// replace the filter settings with the ports of this run.
		Files.writeString(override, "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">"
				+ filter("SSOFilter", "reqUrl", portalUrl("/getUserInfo.action"), "loginPage", portalUrl("/login.html"))
				+ filter("MHUserLoginFilter", "forwardPath", portalUrl("/login.html"),
						"checkloginPath", "http://localhost:" + examplePort + "/mhportal/checklogin")
				+ "</web-app>");
		WebAppContext exampleApp = new WebAppContext("src/main/webapp", "/");
		exampleApp.setOverrideDescriptor(override.toString());
		exampleServer.setHandler(exampleApp);
		exampleServer.start();
	}

	/**
	 * params are name/value pairs, and an odd count throws on params[i + 1]. For example,
	 * filter("F", "a", "1") yields
	 * <filter><filter-name>F</filter-name><init-param><param-name>a</param-name><param-value>1</param-value></init-param></filter>.
	 */
	private static String filter(String name, String... params) {
		StringBuilder xml = new StringBuilder("<filter><filter-name>" + name + "</filter-name>");
		for (int i = 0; i < params.length; i += 2) {
			xml.append("<init-param><param-name>").append(params[i]).append("</param-name><param-value>")
					.append(params[i + 1]).append("</param-value></init-param>");
		}
		return xml.append("</filter>").toString();
	}

	/**
	 * portal is null until start has run, so calling this earlier throws NullPointerException.
	 */
	static String portalUrl(String path) {
		return "http://localhost:" + portal.getPort() + path;
	}

	/** 一个浏览器：门户与示例应用同在 localhost，共用 Cookie；不跟随跳转 */
	static class Browser {
		/**
		 * A null store makes CookieManager use its in-memory store. Cookies are not kept apart by
		 * port, so a token set by the portal is also sent to the example app.
		 */
		final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		/**
		 * Redirects are not followed, so tests can assert on 302 and the Location header.
		 */
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies)
				.followRedirects(HttpClient.Redirect.NEVER).build();

		HttpResponse<String> get(String url, String... headers) throws IOException, InterruptedException {
			// Paths not starting with http are sent to the example app.
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(
					url.startsWith("http") ? url : "http://localhost:" + examplePort + url));
			// HttpRequest.Builder.headers rejects an empty or odd-length argument list, so it is
			// called only when headers are given.
			if (headers.length > 0) {
				request.headers(headers);
			}
			return client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}

		/** 在门户登录，返回门户发的 Token */
		String portalLogin(String user, String password) throws IOException, InterruptedException {
			get(portalUrl("/login.action?loginParam=" + user + "," + password));
			// The login reply is ignored; the token is whatever the portal set as a cookie, or
			// null if it set none.
			return cookie("SWMHPortalToken");
		}

		/**
		 * Returns the first cookie with that name, whatever its domain or path, or null.
		 */
		String cookie(String name) {
			for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
			return null;
		}

		void setCookie(String name, String value) {
			HttpCookie cookie = new HttpCookie(name, value);
			cookie.setPath("/");
			// Version 0 makes CookieManager send the cookie as plain name=value rather than in the
			// quoted version-1 form.
			cookie.setVersion(0);
			cookies.getCookieStore().add(URI.create("http://localhost/"), cookie);
		}
	}
}
