/*
 * Outcome of a menu query: a success flag, an error text and the menu list, each set independently
 * and returned as the same references.
 */
package cn.com.talvonia.portal.permapi.menu;

import java.util.List;

/**
 * 菜单查询结果
 */
public class MenuResult {
	private boolean success;
	private String errorInfo;
	private List<MenuBean> menuList;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public List<MenuBean> getMenuList() {
		return menuList;
	}

	public void setMenuList(List<MenuBean> menuList) {
		this.menuList = menuList;
	}
}
