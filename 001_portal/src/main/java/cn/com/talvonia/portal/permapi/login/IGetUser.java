/*
 * Contract for looking up a user's UserBean by user number.
 */
package cn.com.talvonia.portal.permapi.login;

import cn.com.talvonia.portal.permapi.UserBean;

/**
 * 获取用户的缓存信息
 */
public interface IGetUser {
    UserBean getUser(String userNo);
}
