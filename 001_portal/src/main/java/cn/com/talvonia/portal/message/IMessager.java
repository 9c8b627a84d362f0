package cn.com.talvonia.portal.message;

import java.util.Collection;
import java.util.List;

/**
 * 消息相关的操作类。
 * 所有使用消息进行沟通和传递的情况，可以使用此类进行处理，建议不要直接使用该接口的实现类。
 * 
 */
public interface IMessager {

	/**
	 * 发送消息，返回消息编号。
	 * 
	 * @param message
	 */
	public String sendMessage(Message message) throws MessageException;

	/**
	 * 读取未读消息。
	 * 
	 * @param user 当前用户信息
	 * @param lastOpenTime 界面之前刷新的时间
	 */
	public List<Message> getUnreadMsg(User user, String lastOpenTime) throws MessageException;

	/**
	 * 读取指定消息编号的消息内容。
	 * 
	 * @param messageCode
	 */
	public Message getMessage(String messageCode, User user) throws MessageException;

	public void readMessage(Collection<String> messageCode, User user) throws MessageException;
	
	/**
	 * 设置current_user、target_uers发生的两人之间的消息全部被改成已读
	 * 
	 * @param currentUser 当前人
	 * @param targetUser 对话人
	 */
	public void readMessage(String currentUser, String targetUser) throws MessageException;

	/**
	 * 查询某用户的未读消息数量。
	 * 
	 * @param user 当前用户信息
	 */
	public int getUnreadMsgNum(User user) throws MessageException;

	/**
	 * 开启两人之间的对话，并且读取未读信息。
	 * 
	 * @param user1 参与人1
	 * @param user2 参与人2
	 * @param lastOpenTime 上一次刷新的时间
	 */
	public List<Message> openMessageChat(User user1, User user2, String lastOpenTime) throws MessageException;

	/**
	 * 查询-两各用户间的指定时间期限之内的消息记录.
	 * <p>
	 * 此接口同openMessageChat()区别在于: 
	 * openMessageChat() - 查询两个用户之间的未读消息.
	 * messageChatHistory() - 查询两个用户之间某个时间段的所有消息(无论已读,或者未读)
	 * </p>
	 * 
	 * 
	 * @param user1 参与人1
	 * @param user2 参与人2
	 * @param startTime 查询时间点
	 * @param dateTime 分页查询时间点
	 * @param pageLines 分页显示行数
	 * @param pageIndex 分页查询开始
	 */
	public List<Message> messageChatHistory(User user1, User user2, String startTime, String dateTime, int pageLines, int pageIndex) throws MessageException;

	/**
	 * 删除某用户的指定消息。
	 * 
	 * @param messageCode 消息编号集合
	 * @param user 当前用户信息
	 */
	public void deleteMessage(Collection<String> messageCode, User user) throws MessageException;

	/**
	 * 删除某两个用户之间的消息。
	 * 
	 * @param user1 参与人1
	 * @param user2 参与人2
	 */
	public void deleteMessage(String user1, String user2) throws MessageException;

	/**
	 * 查询某两个用户之间的扩展消息。
	 * 
	 * @param user1 查询用户1
	 * @param user2 查询用户2
	 */
	public List<Message> getExpansionMessage(String user1, String user2) throws MessageException;

	/**
	 * 发布公告信息。
	 * 
	 * @param message
	 * @param receiverDefineList
	 */
	public void sendNotice(Notice message, List<MessageReceiverDefine> receiverDefineList) throws MessageException;

	/**
	 * 修改公告内容。
	 * 
	 * @param notice
	 */
	public void editNotice(Notice notice, User user) throws MessageException;

	/**
	 * 用户标记某个公告已经阅读完毕。
	 * 
	 * @param noticeCode 被标记的公告编号列表
	 * @param user 用户信息
	 * @param keyword 关键字
	 */
	public void readNotice(Collection<String> noticeCode, User user, String keyword) throws MessageException;

	/**
	 * 获取公告信息列表。
	 * 
	 * @param user 用户
	 * @param size 取消息个数
	 * @param minTimeInMills 公告计算时间
	 */
	public List<Notice> getNotice(User user, int size, long minTimeInMills) throws MessageException;

	/**
	 * 查询当前用户未读公告数量。
	 * 
	 * @param user 查询用户信息
	 */
	public int getUnreadNoticeNum(User user) throws MessageException;
	
	/**
	 * 发布公告，将编制完毕的公告立刻发布，可以对外提供访问。
	 * 
	 * @param noticeCode
	 */
	public void publishNotice(String noticeCode) throws MessageException;
		
	/**
	 * 删除指定公告列表。
	 * 
	 * @param noticeCodeList 公告编号集合
	 */
	public void deleteNotice(Collection<String> noticeCodeList) throws MessageException;
}
