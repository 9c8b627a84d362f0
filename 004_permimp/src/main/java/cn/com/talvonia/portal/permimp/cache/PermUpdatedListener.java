/*
 * Reacts to permission-data changes by dropping the cached group menus and the privilege-related
 * menu cache, so later queries reload them from the database; MenuCache registers this listener
 * with PermWebUtil in its static initializer.
 */
package cn.com.talvonia.portal.permimp.cache;

import cn.com.jdlssoft.perm.util.IUpdatedListener;
import cn.com.talvonia.portal.cache.PrivilegeRelatedMenuCache;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PermUpdatedListener implements IUpdatedListener {
    private static Log log = LogFactory.getLog(PermUpdatedListener.class.getName());

    @Override
    public void onUpdated(Map admcode, String mappingAction) {
    	
    	// The admcode map is not read here; only mappingAction is logged.
    	if (log.isInfoEnabled()) {
            log.info("权限数据发生变更，正在清理用户、菜单缓存信息。" + mappingAction);
        }
        
        //清理菜单缓存
        MenuCache.getInstance().clearAll();
        //清理权限关联菜单缓存
        PrivilegeRelatedMenuCache.getInstance().clearAll();
        
        if (log.isInfoEnabled()) {
            log.info("清理用户、菜单缓存信息完成。");
        }
    }

}
