/*
 * Checks a login attempt against the user record read from the database through TdapGetUser, which
 * also refreshes the user cache, and turns every outcome into a LoginResult. A matching password
 * returns success with the user's UserBean; an unknown user, a mismatch or any exception returns
 * failure with an error code or message.
 */
package cn.com.talvonia.portal.permimp.tdap.login;

import cn.com.jdls.foundation.util.StringUtil;
import cn.com.jdlssoft.rbac.util.PasswordDigester;
import cn.com.talvonia.portal.permapi.UserBean;
import cn.com.talvonia.portal.permapi.login.BeingLoginUser;
import cn.com.talvonia.portal.permapi.login.ICheckLogin;
import cn.com.talvonia.portal.permapi.login.LoginResult;
import cn.com.talvonia.portal.permimp.cache.CacheUserBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TdapCheckLogin implements ICheckLogin {
    
    protected static final Log LOG = LogFactory.getLog(TdapCheckLogin.class.getName());
    
    @Override
    public LoginResult checkLogin(BeingLoginUser blUser) {
        try {
            CacheUserBean cacheUser = TdapGetUser.getInstance().getUserFromDAO(
                    blUser.getUserid());
            if (null == cacheUser) {
                return errorLogin(blUser, "SWMH.LOGIN_USER_IS_NOT_EXISTS");
            } else if (checkPassword(blUser.getPassword(),
                    cacheUser.getPassword())) {
                return successLogin(cacheUser);
            } else {
                // On a first attempt (try count 1 or less) the user is read from the database once
                // more and the password checked again before the mismatch is reported.
                if (blUser.getTryCount() <= 1) {
                    cacheUser = TdapGetUser.getInstance().getUserFromDAO(
                            blUser.getUserid());
                }
                if (null != cacheUser
                        && checkPassword(blUser.getPassword(),
                                cacheUser.getPassword())) {
                    return successLogin(cacheUser);
                }
                return errorLogin(blUser,
                        "SWMH.LOGIN_USER_OR_PASSWORD_IS_NOT_MATCH");
            }
        } catch (Exception e) {
            // Any exception, including one from the database read, is logged and returned as a
            // failed result whose error info is the exception message.
            LOG.error("用户["+blUser.getUserid()+"]登陆失败。", e);
            return errorLogin(blUser, e.getMessage());
        }
    }

    private LoginResult errorLogin(BeingLoginUser blUser, String error) {
        LOG.info("用户["+blUser.getUserid()+"]登陆失败,原因为：" + error);
        LoginResult res = new LoginResult();
        res.setSuccess(false);
        res.setErrorInfo(error);
        return res;
    }

    private LoginResult successLogin(CacheUserBean cacheUser) {
        LoginResult res = new LoginResult();
        res.setSuccess(true);
        res.setUserBean(getUserBean(cacheUser));
        return res;
    }

    boolean checkPassword(String param, String dbvalue) {
        // A null or empty password fails before any hashing; otherwise the stored hash is passed
        // first to compareHash, then the plain input.
        if (StringUtil.isNullString(param)) {
            return false;
        }
        return PasswordDigester.compareHash(dbvalue, param);
    }

    private UserBean getUserBean(CacheUserBean cacheUser) {
        return cacheUser.getUserBean();
    }

}
