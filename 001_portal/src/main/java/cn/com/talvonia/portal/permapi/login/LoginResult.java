/*
 * Outcome of a login check: a success flag, an error text for failures and the user's details,
 * each set independently by whoever builds the result.
 */
package cn.com.talvonia.portal.permapi.login;

import cn.com.talvonia.portal.permapi.UserBean;

/**
 * 登录校验结果
 */
public class LoginResult {
	private boolean success;
	private String errorInfo;
	private UserBean userBean;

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

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}
}
