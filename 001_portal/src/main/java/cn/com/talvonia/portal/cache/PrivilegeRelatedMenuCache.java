/*
 * Keeps per-user related-menu JSON in one static SimpleMemCache. getInstance builds a new object
 * on each call, but all of these instances read and write the same cache entries.
 */
package cn.com.talvonia.portal.cache;

import net.sf.json.JSONObject;

public class PrivilegeRelatedMenuCache {

	private static SimpleMemCache<JSONObject> relatedMenuCache = new SimpleMemCache<JSONObject>(3600);

	protected PrivilegeRelatedMenuCache() {
	}

	public static PrivilegeRelatedMenuCache getInstance() {
		return new PrivilegeRelatedMenuCache();
	}

	/**
	 * 加载用户权限相关的菜单
	 * 
	 */
	public void putRelatedMenu(String userId, JSONObject obj) {
		// Null users or objects are not stored, so the next lookup for that user misses again.
		if (null != obj && userId != null) {

			relatedMenuCache.put(userId, obj);
		}
	}

	/**
	 * 获取用户权限相关的菜单
	 * 
	 */
	public JSONObject getRelatedMenu(String userId) {
		return relatedMenuCache.get(userId);
	}

	public void clearAll() {
		relatedMenuCache.clearAll();
	}

}
