package cn.com.talvonia.portal.client.sso;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
	private Map userMap;

	protected UserInfo() {
	}

	/**
	 * 设置用户信息，为null时使用空的map
	 * 
	 * @param userMap
	 */
	public void setUserMap(Map userMap) {
		if (null == userMap) {
			this.userMap = new HashMap(10, 1F);
		} else {
			this.userMap = userMap;
		}
	}

	public Map getUserMap() {
		return this.userMap;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param name
	 *            属性名称
	 * @return 属性值
	 */
	public Object getInfoValue(String name) {
		return null == userMap ? null : userMap.get(name);
	}

	public Object setInfoValue(String key, String value) {
		return userMap.put(key, value);
	}

	/**
	 * 判断是否具有某个权限
	 * 
	 * @param name
	 * @return
	 */
	public boolean has(String name) {
		return null == userMap ? false : userMap
				.containsKey(name);
	}

	public Object getObject(String name) {
		return getInfoValue(name, "");
	}

	/**
	 * 获取用户信息，不存在时返回默认值
	 * 
	 * @param name
	 *            　属性名称
	 * @param mrz
	 *            　默认值
	 * @return 属性值
	 */
	public Object getInfoValue(String name, String mrz) {
		Object value = getInfoValue(name);
		return null == value ? mrz : value;
	}

}
