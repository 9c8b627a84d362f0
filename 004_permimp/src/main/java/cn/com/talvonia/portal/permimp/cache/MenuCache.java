package cn.com.talvonia.portal.permimp.cache;

import cn.com.jdlssoft.perm.util.PermWebUtil;
import cn.com.talvonia.portal.cache.SimpleMemCache;
import cn.com.talvonia.portal.permapi.menu.MenuBean;

import java.util.List;

/**
 *@describe 菜单信息缓存
 */
public class MenuCache {
    
    /**
     * Eager singleton. The static block below runs once, when the class loads.
     */
    private static MenuCache menuCache = new MenuCache();
    private static SimpleMemCache<List<MenuBean>> cache = new SimpleMemCache(3600);
    
    static {
        // Registered at class load, so any permission update clears every cached menu list.
        PermWebUtil.addUpdatedListener(new PermUpdatedListener());
    }
    
    protected MenuCache() {
    }
    
    public static MenuCache getInstance() {
        return MenuCache.menuCache;
    }
    
    /**
     * A null key is ignored, so nothing is stored under null. A null list drops the menus cached
     * under the key, so the next query reloads them.
     */
    public void putMenu(String  key,List<MenuBean> menuList){
        if (null == key) {
            return;
        }
        cache.put(key,menuList);
    }
    
    public List<MenuBean> getMenu(String key){
        return cache.get(key);
    }
    
    public void clearAll() {
        cache.clearAll();
    }
}
