/*
 * Keeps loaded users in a memory cache keyed by user id.
 */
package cn.com.talvonia.portal.permimp.cache;

import cn.com.talvonia.portal.cache.SimpleMemCache;

public class UserCache {
    
    private static SimpleMemCache<CacheUserBean> userCache = new SimpleMemCache(3600);
    
    protected UserCache() {
    }
    
    /**
     * Each call returns a new instance, but all instances share the static cache, so putUser or
     * clearAll through any of them affects every caller.
     */
    public static UserCache getInstance() {
        return new UserCache();
    }
    
    public void putUser(CacheUserBean obj) {
        // Users without an id are skipped, so nothing is stored under a null key.
        if (null == obj || null == obj.getUserid()) {
            return;
        }
        userCache.put(obj.getUserid(), obj);
    }
    
    public CacheUserBean getUser(String userid) {
        return userCache.get(userid);
    }
    
    public void clearAll() {
        userCache.clearAll();
    }
    
}
