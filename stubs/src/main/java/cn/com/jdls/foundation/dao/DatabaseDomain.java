// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

import cn.com.jdls.foundation.util.XmlUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.w3c.dom.Element;

/**
 * 替代件（stand-in）：数据库配置。首次连接时执行 init-script 指定的建表与初始数据脚本。
 * 系统属性 dao.&lt;name&gt;.url 可覆盖配置中的 url。
 */
public class DatabaseDomain {
	private final String url;
	private final String user;
	private final String password;
	private final String app_charset;
	private final String db_charset;
	private String initScript;

	DatabaseDomain(Element element) {
		url = System.getProperty("dao." + element.getAttribute("name") + ".url", element.getAttribute("url"));
		user = element.getAttribute("user");
		password = element.getAttribute("password");
		app_charset = element.getAttribute("app-charset");
		db_charset = element.getAttribute("db-charset");
		initScript = element.hasAttribute("init-script") ? element.getAttribute("init-script") : null;
	}

	public String getApp_charset() {
		return app_charset;
	}

	public String getDb_charset() {
		return db_charset;
	}

	synchronized Connection connect() throws SQLException {
		Connection conn = DriverManager.getConnection(url, user, password);
		if (initScript != null) {
			String script = XmlUtil.readResource(initScript);
			initScript = null;
			Statement st = conn.createStatement();
			for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
				if (sql.replaceAll("(?m)^\\s*--.*$", "").trim().length() > 0) {
					st.execute(sql);
				}
			}
			st.close();
		}
		return conn;
	}
}
