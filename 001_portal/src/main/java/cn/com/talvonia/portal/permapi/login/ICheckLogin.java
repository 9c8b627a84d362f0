/*
 * Contract for checking a login attempt and returning its result.
 */
package cn.com.talvonia.portal.permapi.login;

/**
 * 校验用户登录
 */
public interface ICheckLogin {
    LoginResult checkLogin(BeingLoginUser user);
}
