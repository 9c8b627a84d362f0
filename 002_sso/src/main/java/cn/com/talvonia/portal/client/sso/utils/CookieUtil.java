/*
 * Builds and reads HTTP cookies for login: setCookie picks a cookie lifetime from the cookie name
 * and the login mode, using TokenTimeOut from the shared ParamsUtil configuration, and
 * getTokenFromCookie returns one named cookie's value from a request.
 */
package cn.com.talvonia.portal.client.sso.utils;

import cn.com.talvonia.portal.client.sso.utils.constants.Constants;

import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieUtil {

    public static void setCookie(ServletResponse res, String key,
            String value, boolean isFreeLogin) {
        Cookie ck = new Cookie(key, value);
        // Path "/" makes the browser send the cookie to every path on the host.
        ck.setPath("/");
        String timeout = ParamsUtil.getInstance().getParam(Constants.TOKEN_TIME_OUT);
        
        if(Constants.TOKEN_COOKIE_NAME.equals(key)) {
            if(isFreeLogin) {
                if (null != timeout
                    && timeout.length() > 0) {
                    // The timeout is in minutes, so TokenTimeOut 30 gives 1800 seconds.
                    ck.setMaxAge(Integer.parseInt(timeout) * 60);
                } else {  
                    // The default counts in days: 10 * 86400 = 864000 seconds.
                    ck.setMaxAge(Integer.parseInt(Constants.DEFAULT_TOKEN_TIME_OUT) 
                            * 24 * 60 * 60 );
                }
            } else {
                // A negative max age keeps the cookie only until the browser closes.
                ck.setMaxAge(-1);
            }
        } else if(Constants.SWMH_CURRENT_YHDM.equals(key)) {
            if (isFreeLogin && timeout != null 
                && timeout.length() > 0) {
                // This is one hour longer than the token, so a timeout of 30 gives 1800 + 3600 =
                // 5400 seconds.
                ck.setMaxAge(Integer.parseInt(timeout) * 60 + 60 * 60);
            } else {  
                // Eleven days, or 950400 seconds. Cookies with any other name get no max age.
                ck.setMaxAge(11 * 24 * 60 * 60 );
            }
        }
        
        ((HttpServletResponse) res).addCookie(ck);
    }

    /**
     * Returns the value of the first cookie whose name equals key. Returns null when the request
     * has no cookies or none of them matches.
     */
    public static String getTokenFromCookie(HttpServletRequest request,
            String key) {
        Cookie[] cks = request.getCookies();
        if (cks == null || cks.length == 0) {
            return null;
        }
        for (int i = 0; i < cks.length; i++) {
            Cookie ck = cks[i];
            if (key.equals(ck.getName())) {
                return ck.getValue();
            }
        }
        return null;
    }
}
