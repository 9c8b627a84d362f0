/*
 * Serves message requests from the portal page: handle reads the type parameter and runs the
 * matching private routine, which pulls user ids and other fields from the request, calls the
 * shared MessageCenter and writes its result back into the same BaseVO. Query results go out as a
 * fastjson string under the key message, with "[]" when the list is null or empty. An exception
 * from any routine is caught in handle, logged and reported under the error key instead of
 * propagating.
 */
package cn.com.talvonia.portal.message;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.logic.handlers.AbstractLogicHandler;
import cn.com.talvonia.portal.message.impl.swmh.utils.DateUtils;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息的操作类，在消息发送的时候进行调用操作。
 * 
 *
 */
public class MessageHandler extends AbstractLogicHandler {

	private static final Log LOG = LogFactory.getLog(MessageHandler.class.getName());

	/**
	 * Request parameter naming the other party in a conversation; delete, update and chat history
	 * read it through this constant, while the expansion query uses the same name as a literal.
	 */
	private static final String KEY_PLAYERID = "playerId";

	public void handle(String configStr, BaseVO vo) {
		// Matching is case-insensitive; a missing or unrecognised type matches no branch, so the
		// call returns without setting any response.
		String type = vo.getRequestParameter("type");
		try {
			if ("delete".equalsIgnoreCase(type)) {// 实现删除功能
				deleteMessage(vo);
			} else if ("update".equalsIgnoreCase(type)) {
				updateMsgReaded(vo);
			} else if ("add".equalsIgnoreCase(type)) {
				addMessage(vo);
			} else if ("unread".equalsIgnoreCase(type)) {// 未读消息查询
				getUnReadMsg(vo);
			} else if ("unreadnum".equalsIgnoreCase(type)) {// 未读消息数量查询
				getUnreadMsgNum(vo);
			} else if ("expand".equalsIgnoreCase(type)) {// 点击消息项目之后扩展消息的样式
				getExpansionMessage(vo);
			} else if ("refresh".equalsIgnoreCase(type)) {// 刷新未读消息内容查询
				openChat(vo);
			} else if ("chathistory".equalsIgnoreCase(type)) {// 聊天记录查询
				chatHistory(vo);
			}
		} catch (Exception e) {
			// The page only gets this fixed text; the actual cause is written to the log with its
			// stack trace.
			vo.setResponseObject("error", "消息相关操作失败，请查看日志文件。");
			LOG.error("消息信息数据库操作失败。",e);
		}
	}

	/**
	 * 删除消息内容。
	 * @param vo
	 */
	private void deleteMessage(BaseVO vo) throws MessageException {
		String targetUser = vo.getRequestParameter(KEY_PLAYERID);
		String currentUser = vo.getRequestParameter("current_user_id");
		// Uses the two-user overload, so the request names a conversation by two user ids rather
		// than by message codes.
		MessageCenter.getInstance().deleteMessage(currentUser, targetUser);
	}

	/**
	 * 设置current_user、target_uers发生的两人之间的消息全部被改成已读
	 */
	private void updateMsgReaded(BaseVO vo) throws MessageException {
		String targetUser = vo.getRequestParameter(KEY_PLAYERID);
		String currentUser = vo.getRequestParameter("current_user_id");
		MessageCenter.getInstance().readMessage(currentUser, targetUser);
	}
	
	/**
	 * 查询当前用户与对话人之间的扩展消息，以 JSON 返回。
	 * 
	 * @param vo
	 * @throws MessageException
	 */
	private void getExpansionMessage(BaseVO vo) throws MessageException {
		String targetUser = vo.getRequestParameter("playerId");
		String currentUser = vo.getRequestParameter("current_user_id");
		
		List<Message> data = MessageCenter.getInstance().getExpansionMessage(currentUser,targetUser);
		if(data == null || data.size()==0){
			vo.setResponseObject("message", "[]");
		}else{
			vo.setResponseObject("message", JSON.toJSONString(data));
		}
	}

	/**
	 * 添加新的消息内容，将此内容发送。
	 * @param vo
	 */
	private void addMessage(BaseVO vo) throws MessageException {
		
		Message msg = new Message();
		// The send time is stamped on the server when the request is handled, in the DateUtils SQL
		// format; the page does not supply it.
		msg.setSendTime(DateUtils.format2sql(new Date()));
		
		msg.setSendUserId(vo.getRequestParameter("current_user_id"));
		msg.setSendUserName(vo.getRequestParameter("current_user_name"));
		msg.setSendDepartName(vo.getRequestParameter("current_department_name"));
		
		msg.setReceiveUserId(vo.getRequestParameter("receiveUser"));
		msg.setReceiveUserName(vo.getRequestParameter("receiveUserName"));
		msg.setRecDepartName(vo.getRequestParameter("receiveDepartName"));
		
		msg.setContent(vo.getRequestParameter("content"));
		
		// The id returned by the messager goes back to the page under msgId.
		String msgId = MessageCenter.getInstance().sendMessage(msg);
		vo.setResponseObject("msgId", msgId);
	}

	/**
	 * 查找未读的消息信息，当前不做任何处理。
	 * 
	 * @param vo
	 */
	private void getUnReadMsg(BaseVO vo) {
	}
	
	/**
	 * 获取未读消息数量，用于页面消息提醒
	 * 
	 * @param vo
	 */
	private void getUnreadMsgNum(BaseVO vo) throws MessageException {
		User user = UserUtil.getUser(vo);

		int number = MessageCenter.getInstance().getUnreadMsgNum(user);
		vo.setResponseObject("number", number);
	}

	/**
	 * 两人对话窗口开启的时候进行处理。
	 * @param vo
	 * @throws MessageException
	 */
	private void openChat(BaseVO vo) throws MessageException {
		User user = UserUtil.getUser(vo);
		String dateTime = vo.getRequestParameter("lastOpenTime");

		// Only the current user and lastOpenTime are passed; the second participant is null, so
		// this refresh names no chat partner.
		List<Message> data = MessageCenter.getInstance().openMessageChat(user, null, dateTime);
		if(data == null || data.size()==0){
			vo.setResponseObject("message", "[]");
		} else {
			vo.setResponseObject("message", JSON.toJSONString(data));
		}
	}

	/**
	 * 显示之前的消息记录。<br />
	 * currentUser/vo 当前登陆用户 playerId/vo 聊天对应的用户
	 * 
	 * @param vo
	 * @throws MessageException
	 */
	private void chatHistory(BaseVO vo) throws MessageException {
		User curUser = UserUtil.getUser(vo);
		// The chat partner is known only by id here, so its department and group fields are null.
		User targetUser = new User(null, null, vo.getRequestParameter(KEY_PLAYERID));

		// No start time and zero for both page size and page index are sent; lastOpenTime from the
		// request is passed as the paging time point.
		List<Message> data = MessageCenter.getInstance().messageChatHistory(curUser, targetUser, null, vo.getRequestParameter("lastOpenTime"), 0, 0);
		if(data == null || data.size()==0){
			vo.setResponseObject("message", "[]");
		}else{
			vo.setResponseObject("message", JSON.toJSONString(data));
		}
	}
}
