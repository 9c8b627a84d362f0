/*
 * Gives the portal one shared entry point for messages and notices: each call is logged at info
 * level where a log line exists and then passed unchanged to a single SwmhMessager held by the
 * only instance. Callers such as MessageHandler and NoticeHandler reach that instance through
 * getInstance, so they all share the same delegate. The chat, chat-history and expansion queries
 * forward directly with no log line. Results and exceptions come straight from the delegate, with
 * no extra handling here.
 */
package cn.com.talvonia.portal.message;

import cn.com.talvonia.portal.message.impl.swmh.SwmhMessager;
import cn.com.talvonia.portal.message.impl.swmh.utils.DateUtils;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageCenter implements IMessager {
	private static final Log LOG = LogFactory.getLog(MessageCenter.class.getName());
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this same object; the private constructor blocks any other instance.
	 */
	private static MessageCenter center = new MessageCenter();
	
	public static MessageCenter getInstance(){
		return center;
	}
	
	/**
	 * The delegate that does the actual work; because only one MessageCenter exists, one
	 * SwmhMessager serves the whole application.
	 */
	private IMessager messager = new SwmhMessager();
	private MessageCenter(){
	}

	@Override
	public String sendMessage(Message msg) throws MessageException {
		// The guard keeps the toString call and the string building from running when info logging
		// is off; when it is on, msg must be non-null or the log line itself throws before
		// anything is sent.
		if(LOG.isInfoEnabled()){
			LOG.info("以下消息内容被发送：【" + msg.toString() + "】");
		}
		return messager.sendMessage(msg);
	}

	@Override
	public List<Message> getUnreadMsg(User user, String startTime) throws MessageException {
		if(LOG.isInfoEnabled()){
			// With info logging on, user is dereferenced here, so a null user fails in this method
			// rather than in the delegate.
			LOG.info("该用户【" + user.getUserId() + "】查看【" + startTime + "】之后的未读消息记录。");
		}
		return messager.getUnreadMsg(user, startTime);
	}

	@Override
	public Message getMessage(String messageCode, User user) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("该用户【" + user.getUserId() + "】取得【" + messageCode + "】消息信息。");
		}
		return messager.getMessage(messageCode, user);
	}

	@Override
	public void readMessage(Collection<String> messageCode, User user) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("该用户下【" + user.toString() + "】以下消息被标记已读【"+ messageCode.toString() +"】");
		}
		messager.readMessage(messageCode, user);
	}

	@Override
	public int getUnreadMsgNum(User user) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("该用户【" + user.toString() +"】取得未读消息数量。");
		}
		return messager.getUnreadMsgNum(user);
	}

	/**
	 * No log line; MessageHandler calls this with null for user2, and that null reaches the
	 * delegate as is.
	 */
	@Override
	public List<Message> openMessageChat(User user1, User user2, String lastOpenTime) throws MessageException {
		return messager.openMessageChat(user1, user2, lastOpenTime);
	}
	@Override
	public List<Message> messageChatHistory(User user1, User user2, String startTime, String dateTime, int pageLines, int pageIndex)
			throws MessageException {
		return messager.messageChatHistory(user1, user2, startTime, dateTime, pageLines, pageIndex);
	}

	@Override
	public void deleteMessage(Collection<String> messageCode, User user) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("该用户【" + user.getUserId() + "】中以下消息【"+ messageCode.toString() +"】被删除。");
		}
		messager.deleteMessage(messageCode, user);
	}

	@Override
	public void readMessage(String currentUser, String targetUser) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("以下参与人的消息信息被标记为已读：【" + currentUser + ", "+ targetUser +"】");
		}
		messager.readMessage(currentUser, targetUser);
	}

	@Override
	public void deleteMessage(String currentUser, String targetUser) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("以下参与人的消息被删除：【" + currentUser + ", "+ targetUser +"】");
		}
		messager.deleteMessage(currentUser, targetUser);
	}

	@Override
	public List<Message> getExpansionMessage(String currentUser, String targetUser) throws MessageException {
		return messager.getExpansionMessage(currentUser, targetUser);
	}

	@Override
	public void sendNotice(Notice message, List<MessageReceiverDefine> receiverDefineList) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("以下公告被发布：【" + message + "】。");
		}
		messager.sendNotice(message, receiverDefineList);
	}

	@Override
	public void editNotice(Notice notice, User user) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("正在编辑【" + notice +"】的公告信息。");
		}
		messager.editNotice(notice, user);
	}

	@Override
	public void readNotice(Collection<String> noticeCode, User user, String keyword) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("该用户下【" + user.toString() + "】以下公告被标记已读【" + noticeCode.toString() + "】");
		}
		messager.readNotice(noticeCode, user, keyword);
	}

	/**
	 * startTime is epoch milliseconds and is turned into a Date only so the log shows it in the
	 * DateUtils SQL format; the raw long and the size limit go to the delegate unchanged.
	 */
	@Override
	public List<Notice> getNotice(User user, int limited, long startTime) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("该用户【" + user.toString() + "】查找【" + DateUtils.format2sql(new Date(startTime)) +"】这个时间以后的公告信息。");
		}
		return messager.getNotice(user, limited, startTime);
	}

	@Override
	public int getUnreadNoticeNum(User user) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("该用户【" + user.toString() +"】取得未读公告数量。");
		}
		return messager.getUnreadNoticeNum(user);
	}

	@Override
	public void publishNotice(String noticeCode) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("该公告【"+ noticeCode +"】被发布。");
		}
		messager.publishNotice(noticeCode);
	}

	@Override
	public void deleteNotice(Collection<String> noticeCodeList) throws MessageException {
		if(LOG.isInfoEnabled()){
			LOG.info("以下公告信息【"+ noticeCodeList.toString() +"】被删除。");
		}
		messager.deleteNotice(noticeCodeList);
	}
}
