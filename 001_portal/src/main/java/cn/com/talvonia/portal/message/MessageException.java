/*
 * Carries a message-layer failure as an unchecked exception with an optional error code and a
 * small map of named values, all of which getMessage folds into one multi-line text. The static
 * wrap methods turn any throwable into this type, reusing an existing instance when its code
 * already matches.
 */
package cn.com.talvonia.portal.message;

import cn.com.talvonia.tdap.commons.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;

public class MessageException extends RuntimeException {
	private static final long serialVersionUID = 2172041957727249018L;

	private String errorCode;

	/**
	 * Holds the values added with set; initial capacity 4 with load factor 1.0 fits four entries
	 * before resizing, and getMessage lists them in HashMap order, not insertion order.
	 */
	private final Map properties = new HashMap(4, 1.0f);

	public MessageException() {
		super();
	}

	public MessageException(String message) {
		super(message);
	}

	public MessageException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public MessageException(String errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public MessageException(String errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	/**
	 * 把任意异常封装为 MessageException
	 * 
	 * @param exception
	 * @param errorCode
	 * @return
	 */
	public static MessageException wrap(Throwable exception, String errorCode) {
		// An existing MessageException is returned as is unless a different non-null code is asked
		// for; then it becomes the cause of a new one whose message is the old formatted text.
		if (exception instanceof MessageException) {
			MessageException se = (MessageException) exception;
			if (errorCode != null && !errorCode.equals(se.getErrorCode())) {
				return new MessageException(errorCode, exception.getMessage(),
						exception);
			}
			return se;
		} else {
			String msg = exception.getMessage();
			// Without a code the cause's message doubles as the code: wrap(new
			// IllegalStateException("busy")) gives code "busy" and message "busy".
			return new MessageException(errorCode == null ? msg : errorCode,
					msg, exception);
		}
	}

	public static MessageException wrap(Throwable exception) {
		return wrap(exception, null);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public Object get(String name) {
		return properties.get(name);
	}

	public MessageException set(String name, Object value) {
		properties.put(name, value);
		return this;
	}

	/**
	 * 返回异常信息，包含错误码、消息以及通过 set 添加的额外属性，方便调试。
	 */
	@Override
	public String getMessage() {
		// The text starts with a line separator; with code E1, message m and property k set to v
		// it reads ErrorCode:E1, Message:m and k=[v], each on its own line.
		StringBuffer buf = new StringBuffer();
		if (StringUtils.isNotEmpty(errorCode))
			buf.append(SystemUtils.LINE_SEPARATOR).append("ErrorCode:")
					.append(errorCode);
		buf.append(SystemUtils.LINE_SEPARATOR).append("Message:").append(
				super.getMessage());
		Iterator itr = properties.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry e = (Map.Entry) itr.next();
			buf.append(SystemUtils.LINE_SEPARATOR).append(e.getKey()).append(
					"=[").append(e.getValue()).append("]");
		}
		return buf.toString();
	}
}
