/*
 * Builds a user's menu list from per-group menus that are cached in MenuCache and loaded through
 * TdapMenuDao on a miss. queryMenu and reloadMenus both wrap getMenus in a MenuResult; reloadMenus
 * first drops the cache entries of the requested groups so they are read from the database again.
 * The Administrator user gets a separate menu task instead of the group menus.
 */
package cn.com.talvonia.portal.permimp.tdap.menu;

import cn.com.jdls.foundation.util.StringUtil;
import cn.com.jdls.foundation.util.SysUtil;
import cn.com.talvonia.portal.permapi.menu.IQueryMenu;
import cn.com.talvonia.portal.permapi.menu.MenuBean;
import cn.com.talvonia.portal.permapi.menu.MenuParam;
import cn.com.talvonia.portal.permapi.menu.MenuResult;
import cn.com.talvonia.portal.permimp.cache.MenuCache;
import cn.com.talvonia.portal.permimp.tdap.dao.TdapMenuDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class TdapQueryMenu implements IQueryMenu {

    private static TdapQueryMenu tdapQueryMenu = new TdapQueryMenu();

    private TdapQueryMenu() {
    }

    public static TdapQueryMenu getInstance() {
        return tdapQueryMenu;
    }

    @Override
    public MenuResult queryMenu(MenuParam menuPrm) {
        MenuResult res = new MenuResult();
        // The user id "error" produces a failed result without loading any menus.
        if ("error".equals(menuPrm.getUserid())) {
            res.setSuccess(false);
            res.setErrorInfo("菜单获取失败。");
        } else {
            res.setSuccess(true);
            res.setMenuList(getMenus(menuPrm));
        }
        return res;
    }

    @Override
    public MenuResult reloadMenus(MenuParam menuPrm) {
        MenuResult res = new MenuResult();
        if ("error".equals(menuPrm.getUserid())) {
            res.setSuccess(false);
            res.setErrorInfo("菜单获取失败。");
        } else {
            res.setSuccess(true);
            String groupIdParam = menuPrm.getGroupid();
            if (!StringUtil.isNullString(groupIdParam)) {
                ArrayList<String> groupids = SysUtil.translateStringToArrayList(
                        menuPrm.getGroupid(), ";");
                for (String groupid : groupids) {
                    // Putting null removes the group's cached menus, forcing getMenus to reload
                    // them.
                    MenuCache.getInstance().putMenu(groupid, null);
                }
            }
            res.setMenuList(getMenus(menuPrm));
        }
        return res;
    }

    List<MenuBean> getMenus(MenuParam menuPrm) {
        List<MenuBean> menuList = new ArrayList<MenuBean>();

        // This path uses a null group key, which MenuCache never stores, so these menus are read
        // from the database on every call; they also skip the merging, duplicate removal and
        // sorting below.
        if ("Administrator".equals(menuPrm.getUserid())) {
            return getMenuObject("swmh_load_administrator_menus",
                    null);
        }

        ArrayList<String> groupids = SysUtil.translateStringToArrayList(
                menuPrm.getGroupid(), ";");
        for (String groupid : groupids) {
            List<MenuBean> list = getMenuObject("swmh_load_menus", groupid);
            if (null != list && list.size() > 0) {
                menuList.addAll(list);
            }
        }

        // 菜单数据去重
        HashSet<MenuBean> menuSet = new HashSet<MenuBean>(menuList);
        // Duplicates across groups are removed through a HashSet, so equality is whatever MenuBean
        // defines; the set also loses the merged order, which the sort then sets.
        menuList.clear();
        menuList.addAll(menuSet);

        // 按主键id 排序
        Collections.sort(menuList, new Comparator<MenuBean>() {
            @Override
            public int compare(MenuBean beforeMenu, MenuBean afterMenu) {
                // appId values are compared as strings, so for example "10" sorts before "9".
                return beforeMenu.getAppId().compareTo(afterMenu.getAppId());
            }
        });

        return menuList;
    }

    private List<MenuBean> getMenuObject(String taskName, String groupid) {
        //基础菜单缓存
        List<MenuBean> menus = MenuCache.getInstance().getMenu(groupid);
        // A null list means no cached entry; an empty list stored by an earlier load counts as
        // cached and is returned without a database read.
        if (null != menus) {
            return menus;
        }
        //默认从库中获取
        return getMenuFromDAO(taskName, groupid);
    }

    protected List<MenuBean> getMenuFromDAO(String taskName, String groupid) {
        List<MenuBean> menus = TdapMenuDao.getDAO().getMenu(taskName, groupid);
        //基础菜单缓存
        MenuCache.getInstance().putMenu(groupid, menus);
        return menus;
    }
    
}
