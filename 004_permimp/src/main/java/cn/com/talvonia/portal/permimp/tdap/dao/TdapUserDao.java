/*
 * Loads one user into a CacheUserBean that keeps the stored password beside the UserBean: getUser
 * reads the user row, copies columns into UserBean fields and a userInfo map, then setUserGroup
 * fills in the groups from a second query on the same id.
 */
package cn.com.talvonia.portal.permimp.tdap.dao;

import cn.com.jdls.foundation.dao.DataRow;
import cn.com.jdls.foundation.dao.DataSet;
import cn.com.jdls.foundation.util.SysUtil;
import cn.com.talvonia.portal.DbUtils;
import cn.com.talvonia.portal.permapi.UserBean;
import cn.com.talvonia.portal.permimp.cache.CacheUserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TdapUserDao {

    public static TdapUserDao getDAO() {
        return new TdapUserDao();
    }

    public CacheUserBean getUser(String userid) {

        // Returns null when no row matches; the id set on both beans is the argument, not a column
        // value.
        DataRow row = DbUtils.loadDbRow("swmh_user_get", new String[] { userid });
        if (null != row) {
            CacheUserBean cacheUser = new CacheUserBean();

            cacheUser.setUserid(userid);
            // The password stays on CacheUserBean only, for TdapCheckLogin to compare against.
            cacheUser.setPassword(row.getFieldValueByName("PWD"));
            UserBean user = new UserBean();
            cacheUser.setUserBean(user);
            user.setUserid(userid);
            user.setUserName(row.getFieldValueByName("USERNAME"));
            user.setDepartid(row.getFieldValueByName("DEPARTID"));
            user.setDepartName(row.getFieldValueByName("SWJGMC"));
            user.setQxSwjgDm(row.getFieldValueByName("QX_SWJG_DM"));
            user.setQxSwjgMc(row.getFieldValueByName("QX_SWJG_MC"));
            user.setCzryDm(row.getFieldValueByName("CZRY_DM"));

            // Columns without their own setter go into this map under swmh_ keys.
            Map userInfo = new HashMap();
            userInfo.put("swmh_user_type", row.getFieldValueByName("USERTYPE"));
            userInfo.put("swmh_swjg_dm", row.getFieldValueByName("SWJG_DM"));
            userInfo.put("swmh_qxswjg_lev_name",
                    row.getFieldValueByName("QX_SWJGCCLXMC"));
            userInfo.put("swmh_swry_dm", row.getFieldValueByName("SWRY_DM"));
            userInfo.put("swmh_qx_swjg_jc", row.getFieldValueByName("QX_SWJG_JC"));
            user.setUserInfo(userInfo);

            setUserGroup(user);

            return cacheUser;
        }
        return null;
    }

    public Iterator<CacheUserBean> getAllUser() {

        return null;
    }

    void setUserGroup(UserBean user) {
        DataSet ds = DbUtils.loadDbDataSets("swmh_group_user_get",
                new String[] { user.getUserid() });
        // Ids and names are kept in two parallel lists in row order and joined with ';', the
        // separator TdapQueryMenu splits on; with no rows no group fields are set.
        List<String> groupids = new ArrayList<String>();
        List<String> groupNames = new ArrayList<String>();
        if (null != ds && !ds.isEmpty()) {
            while (ds.hasNext()) {
                DataRow row = ds.next();
                String groupId = row.getFieldValueByName("GROUPID");
                String groupName = row.getFieldValueByName("GROUPNAME");
                groupids.add(groupId);
                groupNames.add(groupName);
                // If several rows are flagged Y the last one wins; with none the current group
                // stays unset. Example: rows (g1, A, N) and (g2, B, Y) give ids g1;g2, names A;B
                // and current group g2.
                if ("Y".equals(row.getFieldValueByName("ISDEFAULTGROUP"))) {
                    user.setCurrentGroupId(groupId);
                    user.setCurrentGroupName(groupName);
                }
            }
            user.setGroupids(SysUtil.translateArrayListToString(
                    (ArrayList<String>) groupids, ";"));
            user.setGroupNames(SysUtil.translateArrayListToString(
                    (ArrayList<String>) groupNames, ";"));
        }
    }

}
