/*
 * Carries one notice's receiver scope as three id lists plus the notice code, which the messager
 * fills in after the notice gets its id.
 */
package cn.com.talvonia.portal.message;

import java.util.List;

/**
 * 公告的接收范围：部门、岗位、用户。
 */
public class MessageReceiverDefine {
	private String msgCode;
	private List<String> departIds;
	private List<String> groupIds;
	private List<String> userIds;

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public List<String> getDepartIds() {
		return departIds;
	}

	public List<String> getGroupIds() {
		return groupIds;
	}

	public List<String> getUserIds() {
		return userIds;
	}
}
