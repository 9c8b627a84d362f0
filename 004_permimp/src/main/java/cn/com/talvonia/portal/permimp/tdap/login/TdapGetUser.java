/*
 * Looks up users cache-first: getUserObject returns the UserCache entry when present and otherwise
 * reads the database, while getUserFromDAO always reads the database and stores the result in
 * UserCache.
 */
package cn.com.talvonia.portal.permimp.tdap.login;

import cn.com.talvonia.portal.permapi.UserBean;
import cn.com.talvonia.portal.permapi.login.IGetUser;
import cn.com.talvonia.portal.permimp.cache.CacheUserBean;
import cn.com.talvonia.portal.permimp.cache.UserCache;
import cn.com.talvonia.portal.permimp.tdap.dao.TdapUserDao;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TdapGetUser implements IGetUser {
    
    protected static final Log LOG = LogFactory.getLog(TdapGetUser.class.getName());
    
    @Override
    public UserBean getUser(String userid) {
        // Any exception while loading is logged and reported as a null user.
        try {
            return getUserObject(userid).getUserBean();
        } catch(Exception e) {
            LOG.error("获取用户信息失败。", e);
            return null;
        }
    }
    
    public static TdapGetUser getInstance() {
        return new TdapGetUser();
    }
    
    protected CacheUserBean getUserObject(String userid) {
        CacheUserBean obj = UserCache.getInstance().getUser(userid);
        if (null != obj) {
            return obj;
        }
        return getUserFromDAO(userid);
    }
    
    protected CacheUserBean getUserFromDAO(String userid) {
        CacheUserBean cacheUser = TdapUserDao.getDAO().getUser(userid);
        // putUser ignores null, so an id with no database row is never cached and is queried again
        // on each lookup.
        UserCache.getInstance().putUser(cacheUser);
        return cacheUser;
    }
}
