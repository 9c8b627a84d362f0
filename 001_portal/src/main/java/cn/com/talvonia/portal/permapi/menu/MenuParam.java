/*
 * Query parameter for menus, extending BaseParam with a user id and a group string such as
 * G01;G02.
 */
package cn.com.talvonia.portal.permapi.menu;

import cn.com.talvonia.portal.permapi.BaseParam;

/**
 * 菜单查询参数，groupid为以";"分隔的用户组
 */
public class MenuParam extends BaseParam {
	private static final long serialVersionUID = 6218335940364927531L;

	private String userid;
	private String groupid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
