/*
 * Checks that requests to the logic endpoint are stored as log rows with user, path, browser and
 * client address, written in the background by the data agent.
 */
package cn.com.talvonia.portal.logger;

import static org.junit.Assert.assertEquals;

import cn.com.talvonia.portal.PortalServer;
import cn.com.talvonia.portal.PortalServer.Browser;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoggerTest {

	@BeforeClass
	public static void start() throws Exception {
		PortalServer.start();
	}

	@Test
	public void requestsBecomeLogRows() throws Exception {
		Browser browser = new Browser();
		browser.login("lisi", "lisi123");
		browser.get("/logic?logic-name=desk_app&type=user", "X-Real-IP", "10.1.2.3", "User-Agent", "TestBrowser/1.0");
		browser.get("/logic?logic-name=desk_app&type=none", "User-Agent", "TestBrowser/1.0");
		// The five-minute window and the user-agent filter keep rows from other tests out of the
		// count.
		String where = " FROM SWMH_LOG WHERE CZRY_DM = 'lisi' AND CZRY_MC = '李四' AND CZGN_DM = '/logic'"
				+ " AND LLQ_BB = 'TestBrowser/1.0' AND CZSJ > DATEADD(MINUTE, -5, CURRENT_TIMESTAMP)";
		PortalServer.awaitDataAgent("2", "SELECT COUNT(*)" + where);
		// X-Real-IP优先，其次为对端地址
		assertEquals("10.1.2.3", PortalServer.sql("SELECT KHD_IP" + where + " ORDER BY ID"));
		// The second request, sent without X-Real-IP, must have logged some other address.
		assertEquals("1", PortalServer.sql("SELECT COUNT(*)" + where + " AND KHD_IP <> '10.1.2.3'"));
	}
}
