/*
 * Struts action behind the single sign-on login endpoint. login parses "loginParam" into a user id
 * and password and has the Spring bean "CheckLogin" validate them, then answers with JSON through
 * outPutJson. On success it sets a login flag in the session and copies the user bean's properties
 * into it. It then generates a token with TokenGenerator and sets the token and the user id as
 * cookies. The cookie flag is true only when "freeLogin" is present.
 */
package cn.com.talvonia.portal.login.web;

import cn.com.jdls.foundation.spring.SpringManager;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.talvonia.portal.client.sso.utils.CookieUtil;
import cn.com.talvonia.portal.client.sso.utils.ParamsUtil;
import cn.com.talvonia.portal.client.sso.utils.SessionUtil;
import cn.com.talvonia.portal.client.sso.utils.constants.Constants;
import cn.com.talvonia.portal.login.sso.TokenGenerator;
import cn.com.talvonia.portal.permapi.UserBean;
import cn.com.talvonia.portal.permapi.login.BeingLoginUser;
import cn.com.talvonia.portal.permapi.login.ICheckLogin;
import cn.com.talvonia.portal.permapi.login.LoginResult;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

/**
 * 接入单点登录统一入口。
 * 
 */
public class LoginAction extends BaseSoaAction {
	private static final long serialVersionUID = -5517506619060436504L;
	// 日志
	private static Log logger = LogFactory.getLog(LoginAction.class.getName());

	private final static String KEY_LOGIN_PARAM = "loginParam";
	private final static String KEY_FREE_LOGIN = "freeLogin";

	ICheckLogin checkLogin;
	Date start;

	public void login() {
		// This local start, not the field, is what the elapsed-time debug line at the end measures
		// from.
		Date start = new Date();
		HttpServletRequest request = ServletActionContext.getRequest();
		String loginPrm = request.getParameter(KEY_LOGIN_PARAM);
		BeingLoginUser blUser = buildBlUser(loginPrm);
		String userid = blUser.getUserid();
		if (logger.isDebugEnabled()) {
			logger.debug(blUser.getUserid() + " 开始登录。");
		}
		// 调用校验接口
		LoginResult result = callCheckLogin(blUser);
		// 登录失败返回页面错误信息
		HttpServletResponse response = ServletActionContext.getResponse();
		// On failure, the checker's error info and the user id are returned, and the session is
		// left untouched.
		if (!result.isSuccess()) {
			// 错误信息通过result传输，具体错误码由第三方系统定义
			outPutJson(response, result.getErrorInfo(), blUser.getUserid());
			if (logger.isDebugEnabled()) {
				logger.debug("用户【" + userid + "】" + "登录失败。");
			}
		} else {
			HttpSession session = request.getSession();
			UserBean user = result.getUserBean();
			// The "LoginFlag" value of "1" is what marks the session as logged in.
			session.setAttribute("LoginFlag", "1");
			// 把用户信息放入Session
			SessionUtil.setSession(session, LoginUtil.transBean2Map(user));
			// 获取勾不勾选免登陆的值
			String freeLogin = request.getParameter(KEY_FREE_LOGIN);
			// 获取Token失效时间
			String timeout = ParamsUtil.getInstance().getParam("TokenTimeOut");
			// 确定Token失效时间，如果勾选免登陆则默认使用10天，否则默认使用480分钟
			if (!StringUtil.isNullString(freeLogin)) {
				// With freeLogin set and no configured TokenTimeOut, the default constant is
				// multiplied by 24*60. If that constant is 10, the timeout becomes 14400.
				if (null == timeout || timeout.length() == 0) {
					timeout =String.valueOf(Integer.parseInt(Constants.DEFAULT_TOKEN_TIME_OUT)*24*60);
				}
			} else {
				// Without freeLogin the fallback is 480 (eight hours if read as minutes). A
				// configured TokenTimeOut is used unchanged in both branches.
				if (null == timeout || timeout.length() == 0) {
					timeout = String.valueOf(480);
				}
			}
			// 调用Token生成接口
			String token = TokenGenerator.getInstance().gen(user, timeout);
			// 设置Cookie
			if (!StringUtil.isNullString(freeLogin)) {
				// Both cookies get the same flag, true only when freeLogin was sent, so the token
				// and the user id cookie are always set alike.
				CookieUtil.setCookie(response, "SWMHPortalToken", token, true);
				CookieUtil.setCookie(response, "swmh_current_yhdm", userid,
						true);
			} else {
				CookieUtil.setCookie(response, "SWMHPortalToken", token, false);
				CookieUtil.setCookie(response, "swmh_current_yhdm", userid,
						false);
			}
			// 获取自定义的返回信息
			outPutJson(response, "0", getResponseData(user, token));
			if (logger.isDebugEnabled()) {
				logger.debug("用户【" + userid + "】" + "成功登录。");
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("用户【" + userid + "】登录结束总共消耗时间："
					+ (new Date().getTime() - start.getTime()));
		}
	}

	BeingLoginUser buildBlUser(String loginPrm) {
		BeingLoginUser blUser = new BeingLoginUser();
		// Splitting with limit 2 keeps any further commas in the password: "alice,pa,ss" gives id
		// "alice" and password "pa,ss". A null or comma-free value leaves both fields unset, so
		// userid is null in the logs and in the check.
		String[] s = loginPrm == null ? new String[0] : loginPrm.split(",", 2);
		if (s.length >= 2) {
			blUser.setUserid(s[0]);
			blUser.setPassword(s[1]);
		}
		return blUser;
	}

	LoginResult callCheckLogin(BeingLoginUser blUser) {
		// The bean is fetched from Spring on every call and overwrites whatever setCheckLogin
		// stored in the field.
		checkLogin = (ICheckLogin) SpringManager.getInstance().getBean("CheckLogin");
		return checkLogin.checkLogin(blUser);
	}

	String getResponseData(UserBean userBean, String token){
		// The token is added under the same name as the cookie, "SWMHPortalToken", next to the
		// bean's serialised properties.
		JSONObject data = JSONObject.fromObject(userBean);
		// 返回数据放入Token即可登陆完成。
		data.put("SWMHPortalToken",
				token);
		return data.toString();
	}

	public ICheckLogin getCheckLogin() {
		return checkLogin;
	}

	public void setCheckLogin(ICheckLogin checkLogin) {
		this.checkLogin = checkLogin;
	}

}
