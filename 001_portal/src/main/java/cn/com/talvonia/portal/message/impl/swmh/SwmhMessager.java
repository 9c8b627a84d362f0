/*
 * Implements the messaging interface by handing almost every call to the SwmhMessagerDao it holds.
 * New messages and notices get a random 32-character hex id here before being saved, and a
 * notice's receiver definitions are stamped with that id so the DAO can link them to the notice.
 * Looking up a single message is done in memory by scanning all of the user's messages.
 */
package cn.com.talvonia.portal.message.impl.swmh;

import cn.com.talvonia.portal.message.IMessager;
import cn.com.talvonia.portal.message.Message;
import cn.com.talvonia.portal.message.MessageException;
import cn.com.talvonia.portal.message.MessageReceiverDefine;
import cn.com.talvonia.portal.message.Notice;
import cn.com.talvonia.portal.message.User;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 基于门户数据库（SwmhMessagerDao）的消息实现，新消息、新公告在此获得编号。
 */
public class SwmhMessager implements IMessager {

	/**
	 * Every method goes through this one DAO reference, obtained when the messager is created.
	 */
	private final SwmhMessagerDao dao = SwmhMessagerDao.getInstance();

	private static String newCode() {
		// A random UUID with its hyphens removed, so 36 characters become 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	@Override
	public String sendMessage(Message message) throws MessageException {
		// The id is overwritten on the caller's object, so any id passed in is discarded and the
		// caller sees the new one after the call.
		message.setId(newCode());
		// Saved through the batch method as a one-element list.
		dao.saveMessages(Collections.singletonList(message));
		return message.getId();
	}

	@Override
	public List<Message> getUnreadMsg(User user, String lastOpenTime) throws MessageException {
		return dao.getUnreadMsg(user, lastOpenTime);
	}

	@Override
	public Message getMessage(String messageCode, User user) throws MessageException {
		// Loads every message of the user and compares ids one by one; a null code or no match
		// returns null.
		for (Message message : dao.getAllMessages(user)) {
			if (messageCode != null && messageCode.equals(message.getId())) {
				return message;
			}
		}
		return null;
	}

	@Override
	public void readMessage(Collection<String> messageCode, User user) throws MessageException {
		dao.updateMsgReaded(messageCode, user);
	}

	@Override
	public void readMessage(String currentUser, String targetUser) throws MessageException {
		dao.updateMsgReaded(currentUser, targetUser);
	}

	@Override
	public int getUnreadMsgNum(User user) throws MessageException {
		return dao.getUnreadMsgNum(user.getUserId());
	}

	@Override
	public List<Message> openMessageChat(User user1, User user2, String lastOpenTime) throws MessageException {
		return dao.openChat(user1, user2, lastOpenTime);
	}

	@Override
	public List<Message> messageChatHistory(User user1, User user2, String startTime, String dateTime,
			int pageLines, int pageIndex) throws MessageException {
		return dao.chatHistory(user1, user2, startTime, dateTime, pageLines, pageIndex);
	}

	@Override
	public void deleteMessage(Collection<String> messageCode, User user) throws MessageException {
		dao.deleteMessage(messageCode, user);
	}

	@Override
	public void deleteMessage(String user1, String user2) throws MessageException {
		dao.deleteMessage(user1, user2);
	}

	@Override
	public List<Message> getExpansionMessage(String user1, String user2) throws MessageException {
		return dao.getExpansionMessage(user1, user2);
	}

	@Override
	public void sendNotice(Notice message, List<MessageReceiverDefine> receiverDefineList) throws MessageException {
		// The notice gets its id before it is added so the receiver definitions below can refer to
		// it.
		message.setId(newCode());
		dao.addNotice(message);
		// A null or empty receiver list saves only the notice, with no scope rows.
		if (receiverDefineList != null && receiverDefineList.size() > 0) {
			for (MessageReceiverDefine define : receiverDefineList) {
				define.setMsgCode(message.getId());
			}
			dao.saveMessageReceiverDefine(receiverDefineList);
		}
	}

	@Override
	public void editNotice(Notice notice, User user) throws MessageException {
		dao.editNotice(notice, user);
	}

	@Override
	public void readNotice(Collection<String> noticeCode, User user, String keyword) throws MessageException {
		// Only the user's id is handed to the DAO, together with the keyword.
		dao.addNoticeReaded(noticeCode, user.getUserId(), keyword);
	}

	@Override
	public List<Notice> getNotice(User user, int size, long minTimeInMills) throws MessageException {
		return dao.getNotices(user, size, minTimeInMills);
	}

	@Override
	public int getUnreadNoticeNum(User user) throws MessageException {
		return dao.getUnreadNoticeNum(user);
	}

	@Override
	public void publishNotice(String noticeCode) throws MessageException {
		dao.publishNotice(noticeCode, null);
	}

	@Override
	public void deleteNotice(Collection<String> noticeCodeList) throws MessageException {
		dao.deleteNotice(noticeCodeList);
	}
}
