/*
 * Copies user details from a user-info map into session attributes, renaming each key from the
 * map's naming to the session's. The current group comes from explicit current-group entries when
 * they exist, otherwise from the first item of semicolon-separated group lists.
 */
package cn.com.talvonia.portal.client.sso.utils;

import cn.com.talvonia.portal.client.sso.utils.constants.Constants;

import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * 将必要的用户信息放入session.
 */
public class SessionUtil {
    
    /**
     * 将参数中的用户信息放入session.
     * 
     * @param session
     * @param userInfo
     */    
    @SuppressWarnings("unchecked")
    public static void setSession(HttpSession session, Map userInfo) {
        
        // A null or empty map leaves the session untouched, including any attributes already set.
        if (null == userInfo || userInfo.size() <= 0) {
            return;
        }
        
        // The same user id is stored under both the current and the global user id attributes. In
        // the Servlet API, passing a null value removes the attribute.
        session.setAttribute(Constants.KEY_CURRENT_USER_ID, 
                userInfo.get(Constants.KEY_SWMH_USERID));
        session.setAttribute(Constants.KEY_GLOBAL_USER_ID, 
                userInfo.get(Constants.KEY_SWMH_USERID));
        session.setAttribute(Constants.KEY_CURRENT_USER_NAME, 
                userInfo.get(Constants.KEY_SWMH_USERNAME));
        session.setAttribute(Constants.KEY_CURRENT_DEPARTMENT_ID, 
                userInfo.get(Constants.KEY_SWMH_DEPARTID));
        session.setAttribute(Constants.KEY_CURRENT_DEPARTMENT_NAME, 
                userInfo.get(Constants.KEY_SWMH_DEPARTNAME));
        session.setAttribute(Constants.KEY_QX_SWJG_DM, 
                userInfo.get(Constants.KEY_SWMH_QXSWJGDM));
        session.setAttribute(Constants.KEY_QX_SWJG_MC, 
                userInfo.get(Constants.KEY_SWMH_QXSWJGMC));
        
        // The entry is cast to String, so a non-string value throws ClassCastException.
        String currentGroupId = (String)userInfo.get(Constants.KEY_SWMH_CURRENTGROUPID); 
        // A non-empty current group id takes priority, and its name comes from the
        // current-group-name entry.
        if (null != currentGroupId && currentGroupId.length() > 0) {
            session.setAttribute(Constants.KEY_CURRENT_GROUP_ID, currentGroupId);
            session.setAttribute(Constants.KEY_CURRENT_GROUP_NAME, 
                    userInfo.get(Constants.KEY_SWMH_CURRENTGROUPNAME));
        } else {
            // Otherwise ids and names are read separately: groupids "g1;g2" and groupNames "A;B"
            // give g1 and A. If only one list is present, only that attribute is set.
            String groupIds = (String)userInfo.get(Constants.KEY_SWMH_GROUPIDS);
            if (null != groupIds && groupIds.length() > 0) {
                //取第一个group作为当前group
                session.setAttribute(Constants.KEY_CURRENT_GROUP_ID, groupIds.split(";")[0]);
            }
            String groupNames = (String)userInfo.get(Constants.KEY_SWMH_GROUPNAMES);
            if (null != groupNames && groupNames.length() > 0) {
                //取第一个group作为当前group
                session.setAttribute(Constants.KEY_CURRENT_GROUP_NAME, 
                        groupNames.split(";")[0]);
            }            
        }        
        // These fields are copied whichever group branch ran.
        session.setAttribute(Constants.KEY_QX_SWJG_JC, 
                userInfo.get(Constants.KEY_SWMH_QX_SWJG_JC));
        session.setAttribute(Constants.KEY_CURRENT_USER_TYPE, 
                userInfo.get(Constants.KEY_SWMH_USER_TYPE));
        session.setAttribute(Constants.KEY_CURRENT_SWJG_DM, 
                userInfo.get(Constants.KEY_SWMH_SWJG_DM));
        session.setAttribute(Constants.KEY_CURRENT_QXSWJG_LEV_NAME, 
                userInfo.get(Constants.KEY_SWMH_QXSWJG_LEV_NAME));
        session.setAttribute(Constants.KEY_CURRENT_SWRY_DM, 
                userInfo.get(Constants.KEY_SWMH_SWRY_DM));
    }

}
