/*
 * Drives the desktop logic handlers over real HTTP against the shared portal: menus per user and
 * group, menu caching and its invalidation, the signed-in user's data, favourites and recent apps.
 * Each test logs in with a fresh Browser, so sessions are not shared between tests. Tests that
 * change database rows restore them in finally and call PermWebUtil.notifyUpdated so later tests
 * do not see stale cached menus.
 */
package cn.com.talvonia.portal.desktop.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.jdlssoft.perm.util.PermWebUtil;
import cn.com.talvonia.portal.PortalServer;
import cn.com.talvonia.portal.PortalServer.Browser;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class DesktopTest {

	@BeforeClass
	public static void start() throws Exception {
		PortalServer.start();
	}

	private static Browser login(String user, String password) throws Exception {
		Browser browser = new Browser();
		browser.login(user, password);
		return browser;
	}

	private static List<String> appIds(JSONArray menus) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < menus.size(); i++) {
			ids.add(menus.getJSONObject(i).getString("appId"));
		}
		return ids;
	}

	private static List<String> column(JSONArray rows, String name) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			values.add(rows.getJSONObject(i).getString(name));
		}
		return values;
	}

	@Test
	public void menusOfAllGroupsWithoutDuplicates() throws Exception {
		JSONObject res = login("zhangsan", "zhangsan123").logic("desk_app", "type", "menus");
		// G01 与 G02 都有 A03
		assertEquals(List.of("A01", "A02", "A03", "A04"), appIds(res.getJSONArray("menus")));
		assertEquals("申报征收", res.getJSONArray("menus").getJSONObject(0).getString("name"));
		// relatedApps maps an app id to its related apps; for zhangsan A01 relates to A02 and A04,
		// both in his menus.
		assertEquals(List.of("S01", "S02"), column(res.getJSONArray("systems"), "systemid"));
		JSONArray related = res.getJSONObject("relatedApps").getJSONArray("A01");
		assertEquals(List.of("A02", "A04"), column(related, "appId"));

		JSONObject lisi = login("lisi", "lisi123").logic("desk_app", "type", "menus");
		// lisi gets A01 to A03 only; with A04 missing, the related-apps value for A01 below is a
		// single object instead of an array.
		assertEquals(List.of("A01", "A02", "A03"), appIds(lisi.getJSONArray("menus")));
		// 相关应用只含有权限的应用
		assertEquals("A02", lisi.getJSONObject("relatedApps").getJSONObject("A01").getString("appId"));

		JSONObject admin = login("Administrator", "admin123").logic("desk_app", "type", "menus");
		// The administrator also gets A05, which the favourites test notes belongs to no user
		// group.
		assertEquals(List.of("A01", "A02", "A03", "A04", "A05"), appIds(admin.getJSONArray("menus")));

		// Without a type parameter the handler answers with an empty data string.
		assertEquals("", login("lisi", "lisi123").logic("desk_app").getString("data"));

		// 会话中的用户已不存在
		Browser gone = login("lisi", "lisi123");
		// Rewriting the session's user id to an unknown id makes the user lookup fail, and the
		// handler reports the error text instead of menus.
		PortalServer.session(gone).setAttribute("current_user_id", "nobody");
		assertEquals("用户信息获取失败。", gone.logic("desk_app", "type", "menus").getString("error"));
	}

	@Test
	public void refreshReloadsChangedMenus() throws Exception {
		Browser browser = login("zhangsan", "zhangsan123");
		browser.logic("desk_app", "type", "menus");
		// The rename happens after a first call has filled the cache, so the next plain call still
		// returns the old name.
		PortalServer.sql("UPDATE SWMH_MENU SET NAME = '稽查选案（新）' WHERE ID = 'A04'");
		try {
			JSONArray cached = browser.logic("desk_app", "type", "menus").getJSONArray("menus");
			assertEquals("稽查选案", cached.getJSONObject(3).getString("name"));
			// refresh=true bypasses the cached list and reloads it from the database.
			JSONArray fresh = browser.logic("desk_app", "type", "menus", "refresh", "true").getJSONArray("menus");
			assertEquals("稽查选案（新）", fresh.getJSONObject(3).getString("name"));
		} finally {
			PortalServer.sql("UPDATE SWMH_MENU SET NAME = '稽查选案' WHERE ID = 'A04'");
			// Notifying after the restore clears caches so other tests see the original name
			// again.
			PermWebUtil.notifyUpdated(null, "test");
		}
	}

	@Test
	public void permissionChangeClearsMenuCaches() throws Exception {
		Browser browser = login("lisi", "lisi123");
		browser.logic("desk_app", "type", "menus");
		PortalServer.sql("INSERT INTO SWMH_GROUP_MENU (GROUPID, MENUID) VALUES ('G01', 'A04')");
		try {
			JSONObject cached = browser.logic("desk_app", "type", "menus");
			assertEquals(3, cached.getJSONArray("menus").size());
			// While cached, A01 still has one related app, returned as an object.
			assertTrue(cached.getJSONObject("relatedApps").get("A01") instanceof JSONObject);

			// Notifying an update clears the menu caches, so the same session now sees A04, and
			// A01 gains A04 as a related app.
			PermWebUtil.notifyUpdated(null, "grant");
			JSONObject fresh = browser.logic("desk_app", "type", "menus");
			assertEquals(List.of("A01", "A02", "A03", "A04"), appIds(fresh.getJSONArray("menus")));
			assertEquals(List.of("A02", "A04"), column(fresh.getJSONObject("relatedApps").getJSONArray("A01"), "appId"));
		} finally {
			PortalServer.sql("DELETE FROM SWMH_GROUP_MENU WHERE GROUPID = 'G01' AND MENUID = 'A04'");
			PermWebUtil.notifyUpdated(null, "revoke");
		}
	}

	@Test
	public void signedInUser() throws Exception {
		JSONObject user = login("lisi", "lisi123").logic("desk_app", "type", "user").getJSONObject("user");
		assertEquals("lisi", user.getString("userid"));
		assertEquals("李四", user.getString("userName"));
		assertEquals("G01", user.getString("currentGroupId"));
		assertFalse(user.containsKey("password"));
	}

	@Test
	public void favourites() throws Exception {
		Browser browser = login("lisi", "lisi123");
		browser.logic("favorite_add", "yy_dm", "A01");
		browser.logic("favorite_add", "yy_dm", "A01");
		browser.logic("favorite_add", "yy_dm", "A02");
		browser.logic("favorite_add", "yy_dm", "A03");
		assertEquals("1", PortalServer.sql("SELECT COUNT(*) FROM SWMH_FAVORITES WHERE YH_DM = 'lisi' AND YY_DM = 'A01'"));
		assertEquals(List.of("A01", "A02", "A03"), column(browser.logic("favorite_list").getJSONArray("rows"), "YY_DM"));

		// Several codes go in one comma-separated value; count reports the rows removed and error
		// is "0".
		JSONObject removed = browser.logic("favorite_delete", "yy_dm", "A01,A03");
		assertEquals("2", removed.getString("count"));
		assertEquals("0", removed.getString("error"));
		assertEquals(List.of("A02"), column(browser.logic("favorite_list").getJSONArray("rows"), "YY_DM"));
		// 引号不会破坏SQL
		assertEquals("0", browser.logic("favorite_delete", "yy_dm", "x'y").getString("count"));

		// 管理员的收藏经admin_任务查询：不在任何用户组的A05也列出
		Browser admin = login("Administrator", "admin123");
		admin.logic("favorite_add", "yy_dm", "A05");
		assertEquals(List.of("A05"), column(admin.logic("favorite_list").getJSONArray("rows"), "YY_DM"));
		// 普通用户的列表只含有权限的应用
		browser.logic("favorite_add", "yy_dm", "A05");
		// lisi's A05 favourite was added but is filtered out of his list, leaving only A02.
		assertEquals(List.of("A02"), column(browser.logic("favorite_list").getJSONArray("rows"), "YY_DM"));
	}

	@Test
	public void recentAppsAreWrittenByTheDataAgent() throws Exception {
		Browser browser = login("zhangsan", "zhangsan123");
		JSONObject res = browser.logic("recent_add", "yy_dm", "A04");
		// recent_add answers at once with an empty object; the row is written later by the data
		// agent, hence the wait below.
		assertTrue(res.isEmpty());
		PortalServer.awaitDataAgent("1", "SELECT COUNT(*) FROM SWMH_RECENT WHERE YH_DM = 'zhangsan' AND YY_DM = 'A04'");
		assertEquals(List.of("A04"), column(browser.logic("recent_list").getJSONArray("rows"), "YY_DM"));
	}
}
