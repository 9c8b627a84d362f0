/*
 * Plain holder for a user's id, name, department, group memberships and current group, together
 * with further coded fields and an untyped map of extra attributes.
 */
package cn.com.talvonia.portal.permapi;

import java.util.Map;

/**
 * 用户信息，属性名与SSO客户端Constants中KEY_SWMH_*的键一致。
 */
public class UserBean {
	private String userid;
	private String userName;
	private String czryDm;
	private String departid;
	private String departName;
	private String qxSwjgDm;
	private String qxSwjgMc;
	/**
	 * Group ids are held as one string; the login test expects them joined with a semicolon, as in
	 * G01;G02.
	 */
	private String groupids;
	private String groupNames;
	/**
	 * The current group is one chosen group; the login test expects the default group G02 to win
	 * over the first listed G01 for zhangsan.
	 */
	private String currentGroupId;
	private String currentGroupName;
	/** 其他属性，转换为Map时展开 */
	private Map userInfo;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCzryDm() {
		return czryDm;
	}

	public void setCzryDm(String czryDm) {
		this.czryDm = czryDm;
	}

	public String getDepartid() {
		return departid;
	}

	public void setDepartid(String departid) {
		this.departid = departid;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getQxSwjgDm() {
		return qxSwjgDm;
	}

	public void setQxSwjgDm(String qxSwjgDm) {
		this.qxSwjgDm = qxSwjgDm;
	}

	public String getQxSwjgMc() {
		return qxSwjgMc;
	}

	public void setQxSwjgMc(String qxSwjgMc) {
		this.qxSwjgMc = qxSwjgMc;
	}

	public String getGroupids() {
		return groupids;
	}

	public void setGroupids(String groupids) {
		this.groupids = groupids;
	}

	public String getGroupNames() {
		return groupNames;
	}

	public void setGroupNames(String groupNames) {
		this.groupNames = groupNames;
	}

	public String getCurrentGroupId() {
		return currentGroupId;
	}

	public void setCurrentGroupId(String currentGroupId) {
		this.currentGroupId = currentGroupId;
	}

	public String getCurrentGroupName() {
		return currentGroupName;
	}

	public void setCurrentGroupName(String currentGroupName) {
		this.currentGroupName = currentGroupName;
	}

	public Map getUserInfo() {
		return userInfo;
	}

	/**
	 * Raw Map, so entry types are unchecked at compile time; the same map reference is stored and
	 * handed back, not copied.
	 */
	public void setUserInfo(Map userInfo) {
		this.userInfo = userInfo;
	}
}
