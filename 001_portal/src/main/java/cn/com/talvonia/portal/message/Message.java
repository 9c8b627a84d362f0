/*
 * Plain data holder for one personal message between two users, with sender and receiver identity,
 * names and departments all kept as strings; toString gives a one-line log form of id, sender,
 * receiver and send time.
 */
package cn.com.talvonia.portal.message;

/**
 * 个人消息，数据库查询结果按列名映射到同名属性。
 */
public class Message {
	private String id;
	private String title;
	private String content;
	/**
	 * Held as a plain string, not a Date, so no parsing or validation happens here.
	 */
	private String sendTime;
	private String sendUserId;
	private String sendUserName;
	private String sendDepartName;
	private String receiveUserId;
	private String receiveUserName;
	/**
	 * Named with the short prefix rec, unlike the other receive fields; the column it maps from
	 * must use the same spelling.
	 */
	private String recDepartName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public String getSendDepartName() {
		return sendDepartName;
	}

	public void setSendDepartName(String sendDepartName) {
		this.sendDepartName = sendDepartName;
	}

	public String getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(String receiveUserId) {
		this.receiveUserId = receiveUserId;
	}

	public String getReceiveUserName() {
		return receiveUserName;
	}

	public void setReceiveUserName(String receiveUserName) {
		this.receiveUserName = receiveUserName;
	}

	public String getRecDepartName() {
		return recDepartName;
	}

	public void setRecDepartName(String recDepartName) {
		this.recDepartName = recDepartName;
	}

	@Override
	public String toString() {
		// Only identifiers and the time are printed, so title and content stay out of log lines.
		return "消息ID：" + id + "  发送人：" + sendUserId + "  接收人：" + receiveUserId + "  发送时间：" + sendTime;
	}
}
