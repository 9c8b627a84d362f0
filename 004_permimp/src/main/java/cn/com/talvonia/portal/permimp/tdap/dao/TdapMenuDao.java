/*
 * Runs a named database task with one group id parameter and maps each result row into a MenuBean,
 * giving the menu query code a plain list.
 */
package cn.com.talvonia.portal.permimp.tdap.dao;

import cn.com.jdls.foundation.dao.DataRow;
import cn.com.jdls.foundation.dao.DataSet;
import cn.com.talvonia.portal.DbUtils;
import cn.com.talvonia.portal.permapi.menu.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class TdapMenuDao {

    public static TdapMenuDao getDAO() {
        return new TdapMenuDao();
    }

    /**
     * Returns an empty list, never null, when the task yields no data set or no rows, so callers
     * can cache and merge the result directly.
     */
    public List<MenuBean> getMenu(String taskName, String groupid) {
        DataSet ds = DbUtils.loadDbDataSets(taskName,
                new String[] { groupid });
        List<MenuBean> menus = new ArrayList<MenuBean>();
        if (null != ds && !ds.isEmpty()) {
            while (ds.hasNext()) {
                DataRow row = ds.next();
                MenuBean menu = new MenuBean();
                menu.setName(row.getFieldValueByName("name"));
                // The row's id column becomes appId, which TdapQueryMenu later sorts the merged
                // menus by.
                menu.setAppId(row.getFieldValueByName("id"));
                menu.setUrl(row.getFieldValueByName("url"));
                menu.setIcon(row.getFieldValueByName("icon"));
                menu.setType(row.getFieldValueByName("type"));
                menu.setPId(row.getFieldValueByName("pid"));
                menu.setSystemId(row.getFieldValueByName("systemid"));
                menu.setPrivilegeType(row.getFieldValueByName("privilegetype"));
                menu.setCode(row.getFieldValueByName("code"));
                menus.add(menu);
            }
        }
        return menus;
    }

}
