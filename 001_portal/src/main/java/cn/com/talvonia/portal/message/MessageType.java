/*
 * Lists the two message kinds, MSG and NOTICE, each with a code string.
 */
package cn.com.talvonia.portal.message;

/**
 * 消息类型，发送给个人的是 MSG，公告类型的是 NOTICE。
 * 
 */
public enum MessageType {
	MSG("MSG"), NOTICE("NOTICE");

	private String code;
	private MessageType(String code){
		this.code = code;
	}
}
