/*
 * Login request parameter carrying a user id, a password and how many attempts have been made, on
 * top of the shared BaseParam fields.
 */
package cn.com.talvonia.portal.permapi.login;

import cn.com.talvonia.portal.permapi.BaseParam;

/**
 * 待登录的用户
 */
public class BeingLoginUser extends BaseParam {
	private static final long serialVersionUID = -2911424418356409573L;

	private String userid;
	private String password;
	/** 尝试登录的次数 */
	private int tryCount;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getTryCount() {
		return tryCount;
	}

	/**
	 * No range check is done here, so zero or negative counts are stored as given.
	 */
	public void setTryCount(int tryCount) {
		this.tryCount = tryCount;
	}
}
