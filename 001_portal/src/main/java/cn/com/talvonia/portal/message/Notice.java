/*
 * Plain data holder for a notice with its publisher, department, time and status, all as strings;
 * the messager assigns the id when the notice is sent.
 */
package cn.com.talvonia.portal.message;

/**
 * 公告信息。
 */
public class Notice {
	private String id;
	private String title;
	private String content;
	private String pubTime;
	/**
	 * Status is a free string; no set of allowed values is enforced in this class.
	 */
	private String pubStatus;
	private String pubUserId;
	private String pubUserName;
	/**
	 * Department is a single id and name here; lists of receiving departments travel separately in
	 * MessageReceiverDefine.
	 */
	private String departId;
	private String departName;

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

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getPubStatus() {
		return pubStatus;
	}

	public void setPubStatus(String pubStatus) {
		this.pubStatus = pubStatus;
	}

	public String getPubUserId() {
		return pubUserId;
	}

	public void setPubUserId(String pubUserId) {
		this.pubUserId = pubUserId;
	}

	public String getPubUserName() {
		return pubUserName;
	}

	public void setPubUserName(String pubUserName) {
		this.pubUserName = pubUserName;
	}

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	@Override
	public String toString() {
		// Log form with id, title, publisher id and publish time; content is left out.
		return "公告ID：" + id + "  标题：" + title + "  发布人：" + pubUserId + "  发布时间：" + pubTime;
	}
}
