/*
 * Base for the single-sign-on filters. init collects the filter's init parameters into a map,
 * loads them into the static ParamsUtil configuration and caches the login flag. Subclasses then
 * call checkLogin to hand login checks to a configured class, toLoginPage to send requests to
 * login, and isIgnoreURL to skip configured paths.
 */
package cn.com.talvonia.portal.client.sso.web.filter;

import cn.com.talvonia.portal.client.sso.ICheckExternalLogin;
import cn.com.talvonia.portal.client.sso.utils.ParamsUtil;
import cn.com.talvonia.portal.client.sso.utils.constants.Constants;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractFilter implements Filter {

    /**
     * Static, so all filter instances share it, and each init overwrites it together with the
     * ParamsUtil configuration.
     */
    protected static String valueLoginFlag;

    protected  FilterConfig filterConfig;
    
    /**
     * Set per instance to the token cookie name followed by the time of init in milliseconds.
     */
    protected String subSystemTokenName;

    /**
     * (non-Javadoc)
     *
     * @see
     * javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    @SuppressWarnings("unchecked")
    public void init(FilterConfig fc) throws ServletException {
        filterConfig = fc;
        //设置token的名字：cookie名加当前时间戳
        subSystemTokenName = new StringBuffer(Constants.TOKEN_COOKIE_NAME)
                .append(System.currentTimeMillis()).toString();
        // Every init parameter is copied, so any key later read through getParam must be declared
        // as an init parameter of the filter.
        Enumeration names = fc.getInitParameterNames();
        Map initParams = new HashMap();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            initParams.put(name, fc.getInitParameter(name));
        }
        // This must run before the getParam call below, or that call would read the earlier
        // configuration.
        ParamsUtil.init(initParams);
        valueLoginFlag = ParamsUtil.getInstance().getParam(Constants.CONFIG_LOGINFLAG);
    }

    /**
     * (non-Javadoc)
     *
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {

    }

    /**
     * 未经过门户登录，直接访问门户子系统。直接跳转到门户登录页。
     * 
     * @param req
     * @param res
     * @throws ServletException
     * @throws IOException
     */
    protected void toLoginPage(ServletRequest req, ServletResponse res)
            throws ServletException, IOException {
        // A request with X-Requested-With: XMLHttpRequest gets the non-standard status 900. Every
        // other request is redirected to the loginPage parameter.
        if ("XMLHttpRequest".equalsIgnoreCase(
                ((HttpServletRequest) req).getHeader("x-requested-with"))) {
            ((HttpServletResponse) res).sendError(900);
        } else {
            String loginPage = ParamsUtil.getInstance().getParam(Constants.LOGIN_PAGE);
            ((HttpServletResponse) res).sendRedirect(loginPage);
        }
    }

    /**
     * 根据唯一标识判断是否已经登录.
     * 
     * @param reqParam
     * @param req
     * @param res
     * @return
     */
    protected boolean checkLogin(String reqParam, ServletRequest req, ServletResponse res) {
        //调用外部系统校验的类
        String s = ParamsUtil.getInstance().getParam(Constants.OUTSYSTEM_CHECKER);
        ICheckExternalLogin checker = null;
        if(s != null && s.length() > 0) {
            try {
                // The class is loaded and instantiated on every call. Any failure to load,
                // instantiate or cast it becomes a RuntimeException.
                checker = (ICheckExternalLogin)Class.forName(s).newInstance();
            }catch(Exception e) {
            	// 加载外部系统认证class出错。
            	throw new RuntimeException("加载外部系统认证class出错。", e);
            }
        }
        
        // Also reached when OUTSYSTEM_CHECKER is missing or empty, so a checker must be
        // configured.
        if(checker == null) {
        	// 加载外部系统认证class出错。
			throw new RuntimeException("加载外部系统认证class出错。");
        }
        return checker.checkLogin(reqParam, req, res);
    }

    public static String getValueLoginFlag() {
        return valueLoginFlag;
    }

    protected boolean isIgnoreURL(String url) {
        return ParamsUtil.getInstance().isIgnoreURL(url);
    }

}
