/*
 * Menu entry data whose equality and hash cover all nine fields, so two beans built from separate
 * queries compare equal, and collapse in a hash set, when every field matches.
 */
package cn.com.talvonia.portal.permapi.menu;

import java.util.Arrays;

/**
 * 菜单（应用）信息，各属性都相同的菜单视为同一菜单。
 */
public class MenuBean {
	private String name;
	private String appId;
	private String url;
	private String icon;
	private String type;
	private String pId;
	private String systemId;
	private String privilegeType;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPId() {
		return pId;
	}

	public void setPId(String pId) {
		this.pId = pId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getPrivilegeType() {
		return privilegeType;
	}

	public void setPrivilegeType(String privilegeType) {
		this.privilegeType = privilegeType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private Object[] values() {
		// equals and hashCode both read this array; a field left out here would make beans that
		// differ only in that field equal.
		return new Object[] { name, appId, url, icon, type, pId, systemId, privilegeType, code };
	}

	@Override
	public boolean equals(Object obj) {
		// Arrays.equals compares element by element and treats two nulls as equal, so unset fields
		// on both sides match.
		return obj instanceof MenuBean && Arrays.equals(values(), ((MenuBean) obj).values());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values());
	}
}
