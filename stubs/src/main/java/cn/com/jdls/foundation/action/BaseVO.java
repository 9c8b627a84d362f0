// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.action;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 替代件（stand-in）：框架的请求/响应值对象，一份请求值、一份响应值。
 */
public class BaseVO {
	private final Map<String, Object> requestObjects = new HashMap<String, Object>();
	private final Map<String, Object> responseObjects = new LinkedHashMap<String, Object>();

	public void setRequestObject(String name, Object value) {
		requestObjects.put(name, value);
	}

	public Object getRequestObject(String name) {
		return requestObjects.get(name);
	}

	/**
	 * 同一个请求值，以字符串形式返回
	 */
	public String getRequestParameter(String name) {
		Object value = requestObjects.get(name);
		return value == null ? null : String.valueOf(value);
	}

	public void setResponseObject(String name, Object value) {
		responseObjects.put(name, value);
	}

	public Object getResponseObject(String name) {
		return responseObjects.get(name);
	}

	public Map<String, Object> getResponseObjects() {
		return responseObjects;
	}
}
