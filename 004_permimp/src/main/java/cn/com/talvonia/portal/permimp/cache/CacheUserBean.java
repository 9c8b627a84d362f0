/*
 * Mutable cache entry that holds a user id and a password string beside the UserBean, so a caller
 * handed only the UserBean does not get the password. The setters accept any value, including
 * null.
 */
package cn.com.talvonia.portal.permimp.cache;

import cn.com.talvonia.portal.permapi.UserBean;

/**
 * 缓存的用户：口令摘要留在这里，不随UserBean交给调用方。
 */
public class CacheUserBean {
    private String userid;
    private String password;
    private UserBean userBean;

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

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }
}
