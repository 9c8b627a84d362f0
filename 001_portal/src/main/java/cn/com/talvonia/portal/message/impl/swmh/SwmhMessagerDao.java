/*
 * Stores and reads chat messages and notices in the "swmhdb" database through one shared instance.
 * Batch writes bind positional values into a DaoBatchTask on a raw connection, commit, roll back
 * and wrap the error on SQLException, and always close the connection through MessageUtils. The
 * other calls fill a DAOParamGenerator in placeholder order, run a named DAO task, and turn a
 * failed DAOResult into a logged MessageException; reads map the first result set to Message
 * beans. Free text is converted with MessageUtils.formatToDataBaseEncode before storage, and a
 * conversation is keyed by joining two user ids in both orders.
 */
package cn.com.talvonia.portal.message.impl.swmh;

import cn.com.jdls.foundation.dao.DAOFactory;
import cn.com.jdls.foundation.dao.DAOParamGenerator;
import cn.com.jdls.foundation.dao.DAOResult;
import cn.com.jdls.foundation.dao.IDAO;
import cn.com.jdls.foundation.dao.SqlDomain;
import cn.com.jdls.foundation.dao.TaskDomain;
import cn.com.jdls.foundation.startup.AppEnv;
import cn.com.jdls.foundation.util.SysUtil;
import cn.com.talvonia.portal.message.Message;
import cn.com.talvonia.portal.message.MessageException;
import cn.com.talvonia.portal.message.MessageReceiverDefine;
import cn.com.talvonia.portal.message.Notice;
import cn.com.talvonia.portal.message.User;
import cn.com.talvonia.portal.message.impl.swmh.utils.DateUtils;
import cn.com.talvonia.portal.message.impl.swmh.utils.MessageUtils;
import cn.com.talvonia.tdap.common.DaoBatchTask;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 简单消息Dao
 */
public class SwmhMessagerDao {

	/**
	 * 日志
	 */
	private static final Log LOG = LogFactory.getLog(SwmhMessagerDao.class
			.getName());

	/**
	 * 连接的数据库
	 */
	public static final String MSG_DB_NAME = "swmhdb";
	
	/**
	 * 获取最多消息条数
	 */
	private static final String ROW_NUMBER = AppEnv.getParameter("MESSAGE_LIMIT_ROW_NUMBER");

	/**
	 * 用于访问数据的DAO
	 */
	private IDAO dao = DAOFactory.getInstance().getDao("IDAO");

	/**
	 * Created eagerly when the class loads, so the dao lookup and the MESSAGE_LIMIT_ROW_NUMBER
	 * read happen once and are shared by every caller.
	 */
	private static SwmhMessagerDao swmhMessagerDao = new SwmhMessagerDao();

	/**
	 * Private, so getInstance is the only way to reach the DAO.
	 */
	private SwmhMessagerDao() {

	}

	/**
	 * 获取SwmhMessagerDao实例
	 * 
	 * @return
	 */
	public static SwmhMessagerDao getInstance() {
		return swmhMessagerDao;
	}

	/**
	 * 保存消息
	 * 
	 * @param messages
	 *            待保存的消息
	 */
	public void saveMessages(Collection<Message> messages) {
		Connection conn = null;
		// Starts as true so the finally block has a value to restore even when the connection
		// fails before getAutoCommit is read.
		boolean oldConnFlag = true;
		try {
			conn = dao.getConnectionByDatabaseName(MSG_DB_NAME);
			// Records the caller-visible autocommit mode so closeConnection can put it back before
			// releasing the connection.
			oldConnFlag = conn.getAutoCommit();
			// Autocommit is off so the message rows and the read rows commit, or roll back, as one
			// unit.
			conn.setAutoCommit(false);
			DaoBatchTask batchTask = new DaoBatchTask(conn,
					"swmh_msg_add_dao");
			// Second batch on the same connection: for each message it binds the message id and
			// the sender id to swmh_msg_readed_dao.
			DaoBatchTask readBatchTask = new DaoBatchTask(conn,
					"swmh_msg_readed_dao");
			Iterator<Message> iterator = messages.iterator();
			while (iterator.hasNext()) {
				Message msg = iterator.next();
				String sendUserId = msg.getSendUserId();
				String receiver = msg.getReceiveUserId();
				String content = msg.getContent();
				String dateTime = msg.getSendTime();
				// 编码问题
				batchTask.setString(1, msg.getId());
				
				// Title, ids and send time are bound as given, while content and the four name
				// fields go through formatToDataBaseEncode; the order 1 to 10 must match the
				// placeholders of swmh_msg_add_dao.
				batchTask.setString(2, msg.getTitle());
				
				batchTask.setString(3, MessageUtils.formatToDataBaseEncode(
						MSG_DB_NAME, content));
				
				batchTask.setString(4, dateTime);
				
				batchTask.setString(5, sendUserId);
				
				batchTask.setString(6, receiver);
				
				batchTask.setString(7, MessageUtils.formatToDataBaseEncode(
						MSG_DB_NAME, msg.getSendUserName()));
				
				batchTask.setString(8, MessageUtils.formatToDataBaseEncode(
						MSG_DB_NAME, msg.getReceiveUserName()));
				
				batchTask.setString(9, MessageUtils.formatToDataBaseEncode(
						MSG_DB_NAME, msg.getSendDepartName()));
				
				batchTask.setString(10, MessageUtils.formatToDataBaseEncode(
						MSG_DB_NAME, msg.getRecDepartName()));
				// Only queues the row; nothing reaches the database until executeBatch below.
				batchTask.addBatch();
				
				readBatchTask.setString(1, msg.getId());
				readBatchTask.setString(2, sendUserId);
				readBatchTask.addBatch();
			}
			// Message rows run before read rows. An empty collection executes two empty batches
			// and still commits.
			batchTask.executeBatch();
			readBatchTask.executeBatch();
			conn.commit();
		} catch (SQLException e) {
			LOG.error("新增消息记录失败。", e);
			// Rolls back both batches, since neither was committed.
			MessageUtils.rollBackTransaction(conn);
			// saveMessages declares no checked exception, so callers get the unchecked
			// MessageException instead of SQLException.
			throw MessageException.wrap(e);
		} finally {
			// 关闭数据库连接
			MessageUtils.closeConnection(dao, conn, MSG_DB_NAME, oldConnFlag);
		}
	}

	/**
	 * 删除指定消息
	 * 
	 * @param messageCodes
	 *            待删除消息码集合
	 * @param user
	 *            用户
	 */
	public void deleteMessage(Collection<String> messageCodes, User user) {
		// "D" is the status code passed for deletion; the same batch statement is used with "Y"
		// for read.
		updateMsgStatus(messageCodes, user, "D");
	}

	/**
	 * 删除指定消息
	 * 
	 * @param currentUser
	 *            用户
	 * @param targetUser
	 *            聊天对象
	 */
	public void deleteMessage(String currentUser, String targetUser) {
		// targetUser may hold several comma-separated ids; see the String overload of
		// updateMsgStatus.
		updateMsgStatus(currentUser, targetUser, "D");
	}

	/**
	 * 更新消息的状态
	 * 
	 * @param codes
	 *            消息码
	 * @param user
	 *            用户
	 * @param status
	 *            状态
	 */
	private void updateMsgStatus(Collection<String> codes, User user,
			String status) {
		Connection conn = null;
		try {
			conn = dao.getConnectionByDatabaseName(MSG_DB_NAME);
			DaoBatchTask batchTask = new DaoBatchTask(conn,
					"swmh_msg_status_dao");
			String userId = user.getUserId();
			Iterator<String> iterator = codes.iterator();
			while (iterator.hasNext()) {
				String msgCode = iterator.next();
				// Each code, user and status triple is bound twice (positions 1-3 and 4-6) because
				// the statement uses the values twice. Example: codes {"m1","m2"}, user u, status
				// "Y" queue ("m1",u,"Y","m1",u,"Y") and ("m2",u,"Y","m2",u,"Y").
				batchTask.setString(1, msgCode);
				batchTask.setString(2, userId);
				batchTask.setString(3, status);

				batchTask.setString(4, msgCode);
				batchTask.setString(5, userId);
				batchTask.setString(6, status);
				batchTask.addBatch();
			}
			batchTask.executeBatch();
			conn.commit();
		} catch (SQLException e) {
			LOG.error("更新消息状态失败。", e);
			MessageUtils.rollBackTransaction(conn);
			throw MessageException.wrap(e);
		} finally {
			MessageUtils.closeConnection(dao, conn, MSG_DB_NAME);
		}
	}

	/**
	 * 当发布公告时保存公告接受记录
	 * 
	 * @param messageReceiverDefines
	 *            待发布公告码的记录集合
	 */
	public void saveMessageReceiverDefine(
			Collection<MessageReceiverDefine> messageReceiverDefines) {
		Connection conn = null;
		try {
			conn = dao.getConnectionByDatabaseName(MSG_DB_NAME);
			DaoBatchTask batchTask = new DaoBatchTask(conn,
					"swmh_msg_notice_receive_add_dao");
			Iterator<MessageReceiverDefine> iterator = messageReceiverDefines
					.iterator();
			while (iterator.hasNext()) {
				MessageReceiverDefine define = iterator.next();
				List<String> departs = define.getDepartIds();
				List<String> groups = define.getGroupIds();
				List<String> users = define.getUserIds();
				batchTask.setString(1, define.getMsgCode());
				// Only the first id of each list is stored; a null or empty list becomes "".
				// Example: departs ["d1","d2"], groups null, users [] bind (code,"d1","","").
				batchTask.setString(2, departs == null || departs.size() == 0 ? "" : departs.get(0));
				batchTask.setString(3, groups == null || groups.size() == 0 ? "" : groups.get(0));
				batchTask.setString(4, users == null || users.size() == 0 ? "" : users.get(0));
				batchTask.addBatch();
			}
			batchTask.executeBatch();
			conn.commit();
		} catch (SQLException e) {
			LOG.error("保存公告接受记录失败。", e);
			MessageUtils.rollBackTransaction(conn);
			throw MessageException.wrap(e);
		} finally {
			MessageUtils.closeConnection(dao, conn, MSG_DB_NAME);
		}

	}

	/**
	 * 更新消息为已读
	 * 
	 * @param messageCodes
	 *            待更新的消息码集合
	 * @param user
	 *            用户
	 */
	public void updateMsgReaded(Collection<String> messageCodes, User user) {
		// "Y" is the read status sent through the shared status batch.
		updateMsgStatus(messageCodes, user, "Y");
	}

	/**
	 * 更新消息为已读
	 * 
	 * @param currentUser
	 *            用户
	 * @param targetUser
	 *            聊天对象
	 */
	public void updateMsgReaded(String currentUser, String targetUser) {
		updateMsgStatus(currentUser, targetUser, "Y");
	}

	/**
	 * 更新消息为已读
	 * 
	 * @param messageCodes
	 *            待更新的消息码
	 * @param userIds
	 *            用户ID
	 */
	@Deprecated
	public void updateMsgReaded(Collection<String> messageCodes,
			Collection<String> userIds) {

	}

	/**
	 * 添加公告已读标记
	 * 
	 * @param noticeCodes 
	 *            公告编码集合
	 * @param userId 
	 *            用户编码           
	 * @param keyword
	 *            查询关键字
	 */
	public void addNoticeReaded(Collection<String> noticeCodes, String userId, String keyword) {
		Connection conn = null;
		try {
			conn = dao.getConnectionByDatabaseName(MSG_DB_NAME);
			// This check runs after the connection is opened. MessageException is not an
			// SQLException, so it skips the rollback and goes straight to the finally block, which
			// still closes the connection.
			if(StringUtils.isEmpty(userId)){
				LOG.error("接受用户ID为空。");
				throw new MessageException("接受用户ID为空。");
			}
			// null is rejected, but an empty collection is valid and means every notice that
			// matches the keyword.
			if(null == noticeCodes){
				LOG.error("公告code为空，请确认。");
				throw new MessageException("公告code为空。");
			}
			DaoBatchTask batchTask = null;
			
			// With no codes, one statement covers all matching notices: the current time comes
			// first, then the keyword wrapped for LIKE (for example "abc" becomes "%abc%") twice,
			// then the user id three times.
			if(noticeCodes.size() == 0){
				batchTask = new DaoBatchTask(conn,
						"swmh_msg_all_notice_readed_dao");
				batchTask.setString(1, DateUtils.format2sql(new Date()));
				batchTask.setString(2, "%" + keyword + "%");
				batchTask.setString(3, "%" + keyword + "%");
				batchTask.setString(4, userId);
				batchTask.setString(5, userId);
				batchTask.setString(6, userId);
				batchTask.addBatch();
			}else{
				// With codes, one entry per notice code: code, user, and "Y" twice. editNotice
				// reuses this task with "N" to reset the flag.
				batchTask = new DaoBatchTask(conn,
					"swmh_msg_notice_readed_dao");
				Iterator<String> iterator = noticeCodes.iterator();
				while (iterator.hasNext()) {
					String msgCode = iterator.next();
					batchTask.setString(1, msgCode);
					batchTask.setString(2, userId);
					batchTask.setString(3, "Y");
					batchTask.setString(4, "Y");
					batchTask.addBatch();
				}
			}
			// Both branches leave a batch ready here, so one execute and commit serve either path.
			batchTask.executeBatch();
			
			conn.commit();
		} catch (SQLException e) {
			LOG.error("标记公告已读状态失败。", e);
			MessageUtils.rollBackTransaction(conn);
			throw MessageException.wrap(e);
		} finally {
			MessageUtils.closeConnection(dao, conn, MSG_DB_NAME);
		}
	}

	/**
	 * 新版公告新增
	 * 
	 * @param notice
	 *            待添加的公告
	 */
	public void addNotice(Notice notice) {
		DAOParamGenerator daoParamGenerator = new DAOParamGenerator();// 保存參數
		// Ten values in placeholder order, with the notice id both first and last; title, content,
		// publisher name and department name are converted to the database encoding.
		daoParamGenerator.addFirstSqlParam(notice.getId());
		daoParamGenerator.addFirstSqlParam(MessageUtils.formatToDataBaseEncode(
				MSG_DB_NAME, notice.getTitle()));
		daoParamGenerator.addFirstSqlParam(MessageUtils.formatToDataBaseEncode(
				MSG_DB_NAME, notice.getContent()));
		daoParamGenerator.addFirstSqlParam(MessageUtils.formatToDataBaseEncode(
				MSG_DB_NAME, notice.getPubUserName()));
		daoParamGenerator.addFirstSqlParam(notice.getPubUserId());
		daoParamGenerator.addFirstSqlParam(notice.getDepartId());
		daoParamGenerator.addFirstSqlParam(MessageUtils.formatToDataBaseEncode(
				MSG_DB_NAME, notice.getDepartName()));
		daoParamGenerator.addFirstSqlParam(notice.getPubTime());// 时间
		daoParamGenerator.addFirstSqlParam(notice.getPubStatus());// 公告状态
		daoParamGenerator.addFirstSqlParam(notice.getId());
		DAOResult daoResult = dao.insert("swmh_msg_add_notice_dao",
				daoParamGenerator.getDAOParam());
		// dao.insert reports failure through DAOResult rather than an exception, so the result
		// must be checked.
		if (!daoResult.isSuccess()) {

			LOG.error("添加公告信息失败。" + daoResult.getError());
			throw new MessageException(daoResult.getError());
		}
	}

	/**
	 * 发布公告
	 * 
	 * @param noticeCode
	 *            待发布的公告编码
	 * @param user
	 *            用户
	 */
	public void publishNotice(String noticeCode, User user) {
		DAOParamGenerator daoParamGenerator = new DAOParamGenerator();// 保存參數
		// Only the notice code is bound; the swmh_msg_publish_notice_dao statement supplies the
		// rest.
		daoParamGenerator.addFirstSqlParam(noticeCode);

		DAOResult daoResult = dao.update("swmh_msg_publish_notice_dao",
				daoParamGenerator.getDAOParam());

		if (!daoResult.isSuccess()) {
			LOG.error("发布公告失败。" + daoResult.getError());
			throw new MessageException(daoResult.getError());
		}
	}

	/**
	 * 获取用户的未阅读消息
	 * 
	 * @param user
	 *            查询的用户对象
	 * @param startTime
	 *            起始时间
	 * @return
	 */
	public List<Message> getUnreadMsg(User user, String startTime) {

		DAOParamGenerator daoParamGenerator = new DAOParamGenerator();// 保存參數
		// The user id is bound on both sides of startTime to match the three placeholders of
		// swmh_msg_query_unread_dao.
		daoParamGenerator.addFirstSqlParam(user.getUserId());
		daoParamGenerator.addFirstSqlParam(startTime);// 时间
		daoParamGenerator.addFirstSqlParam(user.getUserId());
		DAOResult daoResult = dao.select("swmh_msg_query_unread_dao",
				daoParamGenerator.getDAOParam());
		if (!daoResult.isSuccess()) {
			LOG.error("获取未读消息失败。" + daoResult.getError());
			throw new MessageException(daoResult.getError());
		}
		// Rows of the first result set become Message beans.
		return daoResult.toJavaBeanList(0, Message.class);
	}

	/**
	 * 获取用户的全部消息
	 * 
	 * @param user
	 *            查询的用户对象
	 * @return 消息列表
	 */
	public List<Message> getAllMessages(User user) {

		// Takes the SQL text of the task's first statement and puts the user id in place of every
		// ":user", instead of binding it as a parameter.
		TaskDomain td = dao.getTaskDomain("swmh_msg_query_dao");
		// 将SQL中的用户占位符直接替换为用户ID
		String sql = ((SqlDomain) td.getSqlList().get(0)).getClause();
		// When the clause text is empty the substitution is skipped and the text is passed on
		// unchanged.
		if (StringUtils.isNotEmpty(sql)) {
			// escapeSql doubles single quotes, so the id o'k is written into the text as o''k.
			sql = sql.replaceAll(":user", StringEscapeUtils.escapeSql(user.getUserId()));
		}

		DAOResult daoResult = dao.executeSelectSqlClause(
				"swmh_msg_query_dao",sql);
		if (!daoResult.isSuccess()) {
			LOG.error("获取全部消息失败。" + daoResult.getError());
			throw new MessageException("获取全部消息失败。" + daoResult.getError());
		}
		return daoResult.toJavaBeanList(0, Message.class);
	}

	/**
	 * 获取更多历史消息记录
	 * 
	 * @param user
	 *            查询的用户对象
	 * @param targetUser
	 *            聊天对象
	 * @param startTime
	 *            起始时间
	 * @param endTime
	 *            结束时间
	 * @param pageLines
	 *            分页
	 * @param pageIndex
	 *            分页页号
	 * @return
	 */
	public List<Message> chatHistory(User user, User targetUser,
			String startTime, String endTime, int pageLines, int pageIndex) {
		DAOParamGenerator dGenerator = new DAOParamGenerator();
		String curUserId = user.getUserId();
		String targetUserId = targetUser.getUserId();
		// The conversation key is the two ids joined in both orders. Example: current "a" and
		// target "b" give "ab" and "ba", so messages in either direction match.
		dGenerator.addFirstSqlParam(curUserId);
		dGenerator.addFirstSqlParam(curUserId + targetUserId);
		dGenerator.addFirstSqlParam(targetUserId + curUserId);
		dGenerator.addFirstSqlParam(endTime);
		dGenerator.addFirstSqlParam(curUserId);
		
		// The row limit defaults to "20" unless MESSAGE_LIMIT_ROW_NUMBER is set and non-empty; it
		// is bound as the last parameter, after endTime and the current id.
		String rowNumber = "20";
		if(StringUtils.isNotEmpty(ROW_NUMBER)){
			rowNumber = ROW_NUMBER;
		}
		dGenerator.addFirstSqlParam(rowNumber);
		DAOResult drt = dao.update("swmh_msg_chathistory_query_dao",
				dGenerator.getDAOParam());
		if (!drt.isSuccess()) {
			LOG.error("获取更多历史消息记录失败。" + drt.getError());
			throw new MessageException(drt.getError());
		}
		// The rows are read from the first result set of the returned DAOResult.
		return drt.toJavaBeanList(0, Message.class);
	}

	/**
	 * 获取公告
	 * 
	 * @param user
	 *            查询消息的用户
	 * @param limited
	 *            查询指定数量的公告
	 * @param startTime
	 *            查询指定时间之后的消息
	 * @return 公告集合
	 */
	public List<Notice> getNotices(User user, int limited, long startTime) {
		return null;
	}

	/**
	 * 获取用户的未读公告数量
	 * 
	 * @param user
	 *            查询未读公告数量的用户
	 * @return 未读公告数量
	 */
	public int getUnreadNoticeNum(User user) {
		DAOParamGenerator daoParamGenerator = new DAOParamGenerator();// 保存參數
		// The current time, formatted by DateUtils.format2sql, comes before the user id in the
		// placeholder order.
		daoParamGenerator.addFirstSqlParam(DateUtils.format2sql(new Date()));
		daoParamGenerator.addFirstSqlParam(user.getUserId());

		DAOResult daoResult = dao.select("swmh_notice_unreaded_number_dao",
				daoParamGenerator.getDAOParam());
		if (!daoResult.isSuccess()) {
			LOG.error("获取用户的未读公告数量失败。" + daoResult.getError());
			throw new MessageException(daoResult.getError());
		}
		// The first cell of the first result is parsed as an int. A null or non-numeric cell makes
		// Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(daoResult.getFirstSqlResultFirstCell());
	}

	/**
	 * 编辑公告
	 * 
	 * @param notice
	 *            待编辑的公告
	 * @param user
	 *            编辑消息的用户
	 */
	public void editNotice(Notice notice, User user) {
		// Decides how endTransaction finishes; it becomes true only after both updates succeed.
		boolean transSucc = false;
		try {
			// Opens a DAO-level transaction on the message database; the two dao.update calls
			// below run before the finally block ends it with the transSucc flag.
			dao.beginTransaction(MSG_DB_NAME);
			DAOParamGenerator dGenerator = new DAOParamGenerator();
			dGenerator.addFirstSqlParam(MessageUtils.formatToDataBaseEncode(
					MSG_DB_NAME, notice.getTitle()));
			dGenerator.addFirstSqlParam(MessageUtils.formatToDataBaseEncode(
					MSG_DB_NAME, notice.getContent()));
			dGenerator.addFirstSqlParam(notice.getPubTime());
			dGenerator.addFirstSqlParam(notice.getDepartId());
			dGenerator.addFirstSqlParam(MessageUtils.formatToDataBaseEncode(
					MSG_DB_NAME, notice.getDepartName()));
			dGenerator.addFirstSqlParam(notice.getPubStatus());
			dGenerator.addFirstSqlParam(notice.getId());
			// The notice id is bound twice at the end, matching the last two placeholders of
			// swmh_msg_edit_notice_dao.
			dGenerator.addFirstSqlParam(notice.getId());
			DAOResult drt = dao.update("swmh_msg_edit_notice_dao",
					dGenerator.getDAOParam());
			if (!drt.isSuccess()) {
				LOG.error("编辑公告信息失败。" + drt.getError());
				throw new MessageException(drt.getError());
			}
			// Second step: the same task addNoticeReaded uses with "Y", here given "N", resets the
			// editing user's read flag for this notice.
			dGenerator = new DAOParamGenerator();
			dGenerator.addFirstSqlParam(notice.getId());
			dGenerator.addFirstSqlParam(user.getUserId());
			dGenerator.addFirstSqlParam("N");
			dGenerator.addFirstSqlParam("N");
			drt = dao.update("swmh_msg_notice_readed_dao",
					dGenerator.getDAOParam());
			if (!drt.isSuccess()) {
				LOG.error("重置公告已读标志失败。" + drt.getError());
				throw new MessageException(drt.getError());
			}
			transSucc = true;
		} catch (Exception e) {
			transSucc = false;
			LOG.error("编辑公告信息失败。", e);
			throw MessageException.wrap(e);
		} finally {
			try {
				// Runs on success and on failure. If endTransaction throws, that exception
				// replaces any exception from the try block.
				dao.endTransaction(MSG_DB_NAME, transSucc);
			} catch (Exception e) {
				LOG.error("关闭事务失败。", e);
				throw MessageException.wrap(e);
			}
		}
	}

	/**
	 * 清除公告
	 * 
	 * @param codes
	 *            待清除公告的编码集合
	 */
	public void deleteNotice(Collection<String> codes) {

		List<String> escapedCodes = new ArrayList<String>();
		// Each code is SQL-escaped before being joined, because the list is passed as one text
		// value rather than as separate parameters.
		for (String code : codes) {
			escapedCodes.add(StringEscapeUtils.escapeSql(code));
		}
		String codeStr = StringUtils.join(escapedCodes.iterator(), ",");
		// Turns the comma-joined text into a quoted list. Example: codes {"a","b'c"} escape to
		// "a","b''c", join to a,b''c, and become 'a','b''c'. No codes gives ''.
		codeStr = "'" + codeStr.replaceAll("\\,", "\\'\\,\\'") + "'";
		DAOParamGenerator dGenerator = new DAOParamGenerator();
		dGenerator.addFirstSqlParam(codeStr);
		DAOResult drt = dao.update("swmh_msg_notice_delete_dao",
				dGenerator.getDAOParam());
		if (!drt.isSuccess()) {
			LOG.error("删除公告信息失败。"
					+ drt.getError());
			throw new MessageException(drt.getError());
		}
	}

	/**
	 * 获取未读消息的数量
	 * 
	 * @param userId
	 *            查询消息的用户编码
	 * @return 未读消息数量
	 */
	public int getUnreadMsgNum(String userId) {
		DAOParamGenerator dGenerator = new DAOParamGenerator();
		// The user id is bound twice to match the two placeholders of
		// swmh_msg_unread_number_query_dao.
		dGenerator.addFirstSqlParam(userId);
		dGenerator.addFirstSqlParam(userId);
		DAOResult drt = dao.select("swmh_msg_unread_number_query_dao",
				dGenerator.getDAOParam());
		if (!drt.isSuccess()) {
			LOG.error("获取用户的未读消息数量失败。"
					+ drt.getError());
			throw new MessageException(drt.getError());
		}
		// Same parsing as getUnreadNoticeNum; a null or non-numeric cell throws
		// NumberFormatException.
		return Integer.valueOf(drt.getFirstSqlResultFirstCell());
	}

	/**
	 * 批量更新消息
	 * 
	 * @param currentUser
	 *            当前用户
	 * @param targetUser
	 *            聊天对象
	 * @param status
	 *            状态
	 */
	public void updateMsgStatus(String currentUser, String targetUser,
			String status) {
		Connection conn = null;
		try {
			conn = dao.getConnectionByDatabaseName(MSG_DB_NAME);
			DaoBatchTask batchTask = new DaoBatchTask(conn,
					"swmh_msg_status_dao");
			// targetUser is split on "," by SysUtil. With current "u1" and the split result
			// ["u2","u3"], one batch entry is queued for the pair "u1u2"/"u2u1" and one for
			// "u1u3"/"u3u1".
			List<String> playerIds = SysUtil.translateStringToArrayList(
					targetUser, ",");
			Iterator<String> iterator = playerIds.iterator();
			while (iterator.hasNext()) {
				String singleUser = iterator.next();
				// Eight positions: both conversation keys, the current user twice and the status,
				// then the current user twice and the status again, in the order
				// swmh_msg_status_dao expects.
				batchTask.setString(1, currentUser + singleUser);
				batchTask.setString(2, singleUser + currentUser);
				batchTask.setString(3, currentUser);
				batchTask.setString(4, currentUser);
				batchTask.setString(5, status);
				
				batchTask.setString(6, currentUser);
				batchTask.setString(7, currentUser);
				batchTask.setString(8, status);				
			

				batchTask.addBatch();
			}
			batchTask.executeBatch();
			// Every listed partner is updated by one batch and one commit; on SQLException the
			// rollback in the catch block undoes all of them.
			conn.commit();
		} catch (SQLException e) {
			LOG.error("更新消息状态失败。", e);
			MessageUtils.rollBackTransaction(conn);
			throw MessageException.wrap(e);
		} finally {
			MessageUtils.closeConnection(dao, conn, MSG_DB_NAME);
		}
	}

	/**
	 * 获取展开后的对话
	 * 
	 * @param currentUser
	 *            用户编码
	 * @param targetUser
	 *            聊天对象
	 * @return 消息列表
	 */
	public List<Message> getExpansionMessage(String currentUser,
			String targetUser) {
		DAOParamGenerator dGenerator = new DAOParamGenerator();
		// Same key scheme and row limit as chatHistory but with no end time, so five values are
		// bound: current id, both keys, current id, limit.
		dGenerator.addFirstSqlParam(currentUser);
		dGenerator.addFirstSqlParam(currentUser + targetUser);
		dGenerator.addFirstSqlParam(targetUser + currentUser);
		dGenerator.addFirstSqlParam(currentUser);
		
		// The row limit defaults to "20" when MESSAGE_LIMIT_ROW_NUMBER is unset or empty.
		String rowNumber = "20";
		if(StringUtils.isNotEmpty(ROW_NUMBER)){
			rowNumber = ROW_NUMBER;
		}
		dGenerator.addFirstSqlParam(rowNumber);

		DAOResult drt = dao.update("swmh_msg_expansion_query_dao",
				dGenerator.getDAOParam());
		if (!drt.isSuccess()) {
			LOG
					.error("获取展开消息记录失败。"
							+ drt.getError());
			throw new MessageException(drt.getError());
		}
		return drt.toJavaBeanList(0, Message.class);
	}

	/**
	 * 聊天
	 * 
	 * @param user
	 *            查询的用户对象
	 * @param targetUser
	 *            聊天对象
	 * @param lastOpenTime
	 *            打开聊天窗口的时间
	 * @return 未读消息列表
	 */
	public List<Message> openChat(User user, User targetUser,
			String lastOpenTime) {
		DAOParamGenerator dGenerator = new DAOParamGenerator();
		// Queries only when no chat partner is given: the user id three times, then lastOpenTime,
		// against swmh_msg_query_after_time_dao.
		if (null == targetUser) {
			String curUserId = user.getUserId();
			dGenerator.addFirstSqlParam(curUserId);
			dGenerator.addFirstSqlParam(curUserId);
			dGenerator.addFirstSqlParam(curUserId);
			dGenerator.addFirstSqlParam(lastOpenTime);
			DAOResult drt = dao.select("swmh_msg_query_after_time_dao",
					dGenerator.getDAOParam());
			if (!drt.isSuccess()) {
				LOG.error("获取消息记录失败。" + drt.getError());
				throw new MessageException(drt.getError());
			}
			return drt.toJavaBeanList(0, Message.class);
		}
		// With a non-null targetUser no query runs and a new empty list is returned.
		return new ArrayList<Message>();
	}
}
