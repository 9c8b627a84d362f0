/*
 * Answers desktop data requests selected by the type parameter. For menus it writes the user's
 * menu list, the list of systems and the related apps as JSON strings. For user it writes the user
 * bean as JSON. Users and menus come from Spring beans and tables are read through DbUtils.
 * Related apps are read from PrivilegeRelatedMenuCache first, and on a miss they are loaded from
 * the database and then cached.
 */
package cn.com.talvonia.portal.desktop.handler;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.dao.DataRow;
import cn.com.jdls.foundation.dao.DataSet;
import cn.com.jdls.foundation.spring.SpringManager;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.talvonia.portal.DbUtils;
import cn.com.talvonia.portal.cache.PrivilegeRelatedMenuCache;
import cn.com.talvonia.portal.permapi.UserBean;
import cn.com.talvonia.portal.permapi.login.IGetUser;
import cn.com.talvonia.portal.permapi.menu.IQueryMenu;
import cn.com.talvonia.portal.permapi.menu.MenuBean;
import cn.com.talvonia.portal.permapi.menu.MenuParam;
import cn.com.talvonia.portal.permapi.menu.MenuResult;

import com.alibaba.fastjson.JSON;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeskAppLogicHandler extends DesktopCommonLogicHandler {

	private static Log LOG = LogFactory.getLog(DeskAppLogicHandler.class.getName());

	public void handle(String configStr, BaseVO vo) {

		String dataType = vo.getRequestParameter("type");
		if (StringUtil.isNullString(dataType)) {
			// error
			vo.setResponseObject("data", "");
		} else if ("menus".equals(dataType)) {
			// menus
			queryUserApps(vo);
		} else if ("user".equals(dataType)) {
			// userinfo
			getUserInfo(vo);
		}

	}

	/**
	 * 查询当前用户的应用列表，refresh为true时重新载入
	 *
	 * @param vo
	 */
	private void queryUserApps(BaseVO vo) {
		// 通过vo获得用户参数信息
		String userID = vo.getRequestParameter("current_user_id");
		// Only the exact value "true" makes the menu service reload; any other value uses the
		// normal query.
		String isRefresh = vo.getRequestParameter("refresh");

		IGetUser getUser = (IGetUser) SpringManager.getInstance().getBean("GetUser");
		UserBean user = getUser.getUser(userID);
		// A missing user ends the request with an empty menus object, so systems and relatedApps
		// are never set.
		if (user == null) {
			vo.setResponseObject("menus", "{}");
			vo.setResponseObject("error", "用户信息获取失败。");
			LOG.error("用户信息获取失败。");
			return;
		}
		String groupid = user.getGroupids();

		// 获得菜单列表
		MenuParam param = new MenuParam();
		param.setUserid(userID);
		param.setGroupid(groupid);
		// 使用spring获取菜单服务
		IQueryMenu queryMenu = (IQueryMenu) SpringManager.getInstance().getBean("QueryMenu");
		MenuResult res;
		if (!StringUtil.isNullString(isRefresh) && "true".equals(isRefresh)) {
			res = queryMenu.reloadMenus(param);
		} else {
			res = queryMenu.queryMenu(param);
		}
		// A failed menu query still goes on to load systems and related apps below.
		if (res.isSuccess()) {
			List<MenuBean> menus = res.getMenuList();
			vo.setResponseObject("menus", JSON.toJSONString(menus));
			LOG.info("菜单获取成功。");
		} else {
			vo.setResponseObject("menus", "{}");
			vo.setResponseObject("error", res.getErrorInfo());
			LOG.error(res.getErrorInfo());
		}

		// // 查询系统信息
		JSONArray system = this.getSystemInfo();
		// A null or empty system list is sent as "{}".
		if (system != null && system.size() > 0) {
			vo.setResponseObject("systems", system.toString());
			LOG.info("菜单系统信息获取成功。");
		} else {
			vo.setResponseObject("systems", "{}");
		}
		// // 查询相关应用信息
		JSONObject relatedApps = getRelatedApps(vo);

		if (relatedApps != null && relatedApps.size() > 0) {
			vo.setResponseObject("relatedApps", relatedApps.toString());
			LOG.info("相关菜单获取成功。");
		} else {
			vo.setResponseObject("relatedApps", "{}");
		}
	}

	/**
	 * 查询用户信息
	 */
	private void getUserInfo(BaseVO vo) {
		// Without a user id the method returns and sets no response keys.
		String userID = vo.getRequestParameter("current_user_id");
		if (StringUtil.isNullString(userID)) {
			LOG.info("请求参数中没有用户ID信息。");
			return;
		} else {
			IGetUser getUser = (IGetUser) SpringManager.getInstance().getBean("GetUser");
			UserBean user = getUser.getUser(userID);
			if (user != null) {
				// 将用户信息放置于vo
				JSONObject userStr = JSONObject.fromObject(user);
				vo.setResponseObject("user", userStr.toString());
				LOG.info("用户信息获取成功。");
			} else {
				vo.setResponseObject("error", "用户信息获取失败。");
				LOG.error("用户信息获取失败。");
				return;
			}
		}

	}

	/**
	 * 查询系统信息的数据
	 */
	JSONArray getSystemInfo() {

		// The null argument means the task runs with no parameters; getSystemInfo returns null
		// rather than an empty array when there are no rows.
		DataSet ds = DbUtils.loadDbDataSets("swmh_load_systems", null);
		JSONArray system = null;
		if (null != ds && !ds.isEmpty()) {
			system = new JSONArray();
			while (ds.hasNext()) {
				DataRow row = ds.next();
				JSONObject element = new JSONObject();
				// Each row becomes an object with systemid, url and charset.
				String systemId = row.getFieldValueByName("systemid");
				element.put ("systemid", systemId);
				element.put ("url", row.getFieldValueByName("url"));
				element.put ("charset", row.getFieldValueByName("charset"));
				system.add(element);
			}
		}
		return system;
	}


	JSONObject getRelatedApps(BaseVO vo) {
		// Related apps are keyed by global_user_id, while menus use current_user_id.
		String userId =vo.getRequestParameter("global_user_id");
		JSONObject relatedAppMap = PrivilegeRelatedMenuCache.getInstance().getRelatedMenu(userId);

		if (relatedAppMap != null) {
			return relatedAppMap;
		} else {
			return getRelatedAppsFromDAO(userId);
		}
	}

	/**
	 * 查询用户的相关应用信息
	 *
	 * @param userId 用户id
	 * @return 查询用户相关应用的Map
	 */
	protected JSONObject getRelatedAppsFromDAO(String userId) {
		JSONObject relatedAppMap = null;
		// The user id is passed twice and fills the task's two ordered parameters.
		DataSet ds = DbUtils.loadDbDataSets("getRelatedAppsDao", userId, userId);

		if (ds != null && !ds.isEmpty()) {

			relatedAppMap = new JSONObject();

			while (ds.hasNext()) {
				DataRow row = ds.next();
				String baseAppId = row.getFieldValueByName("baseAppId");

				JSONObject app = new JSONObject();
				app.accumulate("name", row.getFieldValueByName("name"));
				app.accumulate("appId", row.getFieldValueByName("appId"));
				app.accumulate("url", row.getFieldValueByName("url"));
				app.accumulate("icon", row.getFieldValueByName("icon"));
				app.accumulate("type", row.getFieldValueByName("type"));
				app.accumulate("systemid", row.getFieldValueByName("systemid"));
				app.accumulate("privilegeType", row.getFieldValueByName("privilegeType"));
				app.accumulate("code", row.getFieldValueByName("code"));

				// accumulate gathers rows that share a base app id into an array, so two rows for
				// A give "A": [app1, app2].
				relatedAppMap.accumulate(baseAppId, app);
			}
		}

		// When there are no rows the map is null and nothing is cached, so the next request
		// queries the database again.
		PrivilegeRelatedMenuCache.getInstance().putRelatedMenu(userId, relatedAppMap);

		return relatedAppMap;
	}
}
