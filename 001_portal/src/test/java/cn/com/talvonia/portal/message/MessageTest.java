/*
 * Integration tests that drive the portal's message and notice logic over HTTP against one
 * PortalServer, using browsers logged in as zhangsan and lisi that every test shares. Because the
 * server and its data live across all tests, unread counts are read before each step and asserted
 * relative to that value. The helpers send a message from zhangsan to lisi, read an unread
 * counter, and collect row ids from a JSON reply.
 */
package cn.com.talvonia.portal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvonia.portal.PortalServer;
import cn.com.talvonia.portal.PortalServer.Browser;
import cn.com.talvonia.portal.message.impl.swmh.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class MessageTest {
	private static Browser zhangsan;
	private static Browser lisi;

	/**
	 * Runs once per class, so both static browsers keep one logged-in session for every test.
	 */
	@BeforeClass
	public static void start() throws Exception {
		PortalServer.start();
		zhangsan = new Browser();
		zhangsan.login("zhangsan", "zhangsan123");
		lisi = new Browser();
		lisi.login("lisi", "lisi123");
	}

	/**
	 * Calls the given logic with type unreadnum and reads the number field of the reply.
	 */
	private static int unread(Browser browser, String logic) throws Exception {
		return browser.logic(logic, "type", "unreadnum").getInt("number");
	}

	/**
	 * Notice lists come back under rows with upper-case ID, while other arrays use lower-case id.
	 * For example, ids(res, "message") reads each element's id, and ids(res, "rows") reads each
	 * ID.
	 */
	private static List<String> ids(JSONObject res, String key) {
		JSONArray rows = res.getJSONArray(key);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			ids.add(rows.getJSONObject(i).getString(key.equals("rows") ? "ID" : "id"));
		}
		return ids;
	}

	/**
	 * zhangsan is always the sender and lisi always the receiver; the reply's msgId is returned.
	 */
	private static String send(String content) throws Exception {
		return zhangsan.logic("message", "type", "add", "receiveUser", "lisi", "receiveUserName", "李四",
				"content", content).getString("msgId");
	}

	@Test
	public void conversation() throws Exception {
		// Both counts are baselines, so the assertions hold whatever messages earlier tests left
		// unread.
		int lisiBefore = unread(lisi, "message");
		int zhangsanBefore = unread(zhangsan, "message");
		// The refresh window starts two seconds in the past so that the message sent on the next
		// line falls after it.
		String since = DateUtils.format2sql(new Date(System.currentTimeMillis() - 2000));
		String msgId = send("下午开会");
		assertEquals(32, msgId.length());
		// 写入失败（内容超长）时答error，不给msgId
		JSONObject failed = zhangsan.logic("message", "type", "add", "receiveUser", "lisi", "content", "长".repeat(4001));
		assertTrue(failed.containsKey("error"));
		assertFalse(failed.containsKey("msgId"));
		// lisi's count rises by exactly one, which shows the oversized add stored nothing. The
		// sender's own count does not move.
		assertEquals(lisiBefore + 1, unread(lisi, "message"));
		assertEquals(zhangsanBefore, unread(zhangsan, "message"));

		JSONObject refreshed = lisi.logic("message", "type", "refresh", "lastOpenTime", since);
		assertTrue(ids(refreshed, "message").contains(msgId));
		// The first element of the refresh result is expected to be the message just sent.
		JSONObject message = refreshed.getJSONArray("message").getJSONObject(0);
		assertEquals("下午开会", message.getString("content"));
		assertEquals("zhangsan", message.getString("sendUserId"));
		assertEquals("张三", message.getString("sendUserName"));
		// A lastOpenTime far in the future must give an empty list.
		assertTrue(ids(lisi.logic("message", "type", "refresh", "lastOpenTime", "2999-01-01 00:00:00"), "message").isEmpty());

		assertTrue(ids(zhangsan.logic("message", "type", "expand", "playerId", "lisi"), "message").contains(msgId));

		// update with playerId zhangsan marks that conversation read for lisi, bringing the count
		// back to the baseline.
		lisi.logic("message", "type", "update", "playerId", "zhangsan");
		assertEquals(lisiBefore, unread(lisi, "message"));

		lisi.logic("message", "type", "delete", "playerId", "zhangsan");
		assertEquals("[]", lisi.logic("message", "type", "expand", "playerId", "zhangsan").getString("message"));
		assertTrue(ids(zhangsan.logic("message", "type", "expand", "playerId", "lisi"), "message").contains(msgId));
		// 已删除的消息再标记已读也不会恢复
		lisi.logic("message", "type", "update", "playerId", "zhangsan");
		assertEquals("[]", lisi.logic("message", "type", "expand", "playerId", "zhangsan").getString("message"));
		// 另一组对话不受影响
		assertEquals(1, ids(lisi.logic("message", "type", "expand", "playerId", "Administrator"), "message").size());
	}

	@Test
	public void chatHistoryIsLimited() throws Exception {
		List<String> sent = new ArrayList<String>();
		// 22 messages, two more than chathistory returns, so the oldest ones drop off the first
		// page.
		for (int i = 0; i < 22; i++) {
			sent.add(send("记录" + i));
		}
		// Backdating the first message makes it the oldest. The default page then holds 20 newer
		// messages without it, and a lastOpenTime of 2025-06-01 returns only messages older than
		// that, here just this one.
		PortalServer.sql("UPDATE SWMH_MSG SET SENDTIME = '2025-03-01 10:00:00' WHERE ID = ?", sent.get(0));
		List<String> all = ids(zhangsan.logic("message", "type", "chathistory", "playerId", "lisi"), "message");
		assertEquals(20, all.size());
		assertFalse(all.contains(sent.get(0)));
		List<String> earlier = ids(zhangsan.logic("message", "type", "chathistory", "playerId", "lisi",
				"lastOpenTime", "2025-06-01 00:00:00"), "message");
		assertEquals(List.of(sent.get(0)), earlier);
	}

	@Test
	public void notices() throws Exception {
		Browser admin = new Browser();
		admin.login("Administrator", "admin123");
		int before = unread(lisi, "notice");
		admin.logic("notice", "type", "add", "title", "年度汇算通知", "content", "请按时完成汇算。",
				"ptime", "2026-02-01 08:00:00", "state", "0", "departid", "D00", "departname", "信息中心");
		String code = PortalServer.sql("SELECT ID FROM SWMH_NOTICE WHERE TITLE = '年度汇算通知'");
		assertEquals("Administrator", PortalServer.sql("SELECT PUB_USER_ID FROM SWMH_NOTICE WHERE ID = ?", code));
		assertFalse(ids(lisi.logic("notice_list"), "rows").contains(code));
		assertEquals(before, unread(lisi, "notice"));

		// Publishing puts the notice first in lisi's list with READED N and adds one to the unread
		// count; read by code then sets READED to Y.
		admin.logic("notice", "type", "publish", "code", code);
		JSONArray rows = lisi.logic("notice_list").getJSONArray("rows");
		assertEquals(code, rows.getJSONObject(0).getString("ID"));
		assertEquals("N", rows.getJSONObject(0).getString("READED"));
		assertEquals(before + 1, unread(lisi, "notice"));

		lisi.logic("notice", "type", "read", "code", code);
		assertEquals(before, unread(lisi, "notice"));
		assertEquals("Y", lisi.logic("notice_list").getJSONArray("rows").getJSONObject(0).getString("READED"));

		// 编辑者的已读标志被重置
		lisi.logic("notice", "type", "edit", "code", code, "title", "年度汇算通知（修订）", "content", "截止日期顺延。",
				"ptime", "2026-02-02 08:00:00", "state", "1", "departid", "D00", "departname", "信息中心");
		assertEquals("年度汇算通知（修订）", PortalServer.sql("SELECT TITLE FROM SWMH_NOTICE WHERE ID = ?", code));
		// After lisi edits the notice, it counts as unread for lisi again.
		assertEquals(before + 1, unread(lisi, "notice"));

		// 不带编号：标记含关键字的全部公告
		lisi.logic("notice", "type", "read", "keyword", "顺延");
		assertEquals(before, unread(lisi, "notice"));
		// COALESCE turns a missing read row into N, so the check passes whether lisi never opened
		// N0001 or left it unread. Either way, the keyword read must not have touched N0001.
		assertEquals("N", PortalServer.sql("SELECT COALESCE(MAX(READED), 'N') FROM SWMH_NOTICE_READ"
				+ " WHERE NOTICE_ID = 'N0001' AND YH_DM = 'lisi'"));

		// delete without a code must answer error.
		assertTrue(admin.logic("notice", "type", "delete").containsKey("error"));
		// A comma list containing an unknown id still succeeds; the notice and its read rows are
		// removed while N0001 stays.
		JSONObject deleted = admin.logic("notice", "type", "delete", "code", code + ",none");
		assertFalse(deleted.containsKey("error"));
		assertEquals("0", PortalServer.sql("SELECT COUNT(*) FROM SWMH_NOTICE WHERE ID = ?", code));
		assertEquals("0", PortalServer.sql("SELECT COUNT(*) FROM SWMH_NOTICE_READ WHERE NOTICE_ID = ?", code));
		assertEquals("1", PortalServer.sql("SELECT COUNT(*) FROM SWMH_NOTICE WHERE ID = 'N0001'"));
	}
}
