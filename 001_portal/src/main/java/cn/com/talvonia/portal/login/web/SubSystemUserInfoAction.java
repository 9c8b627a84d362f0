/*
 * Struts action that returns one user's properties as plain text. getUserInfo reads the "userid"
 * parameter and loads the user through the Spring bean "GetUser". It flattens the user with
 * LoginUtil.transBean2Map and prints the map's toString without its outer braces. An unknown user
 * or a write failure ends in a RuntimeException, not an error body.
 */
package cn.com.talvonia.portal.login.web;

import cn.com.jdls.foundation.spring.SpringManager;
import cn.com.talvonia.portal.permapi.UserBean;
import cn.com.talvonia.portal.permapi.login.IGetUser;

import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

/**
 * 通过用户ID获取用户信息，并返回结果。
 */
public class SubSystemUserInfoAction extends BaseSoaAction {

    private static final Log LOGGER = LogFactory
            .getLog(SubSystemUserInfoAction.class.getName());

    private static final long serialVersionUID = -3777211344454994223L;

    /**
     * 获取用户信息
     */
    public void getUserInfo() {

        IGetUser getUser = (IGetUser) SpringManager.getInstance().getBean(
                "GetUser");
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        String userID = request.getParameter("userid");
        UserBean user = getUser.getUser(userID);
        // No body is written in this case; the exception is left to the framework.
        if (null == user) {
            LOGGER.error("获取用户信息失败。");
            throw new RuntimeException("该用户【" + userID
                    + "】信息获取失败，请确认用户信息是否存在或完整。");
        }
        // 获取字符输出流输出数据
        response.setContentType("text/html; charset=UTF-8");
        // This header overrides the content type set on the line above, so the body is sent as
        // text/plain in UTF-8.
        response.setHeader("Content-type", "text/plain; charset=UTF-8");
        PrintWriter out = null;
        try {
            out = response.getWriter();
            // 将用户信息转换为字符串，并去掉首尾的大括号
            String resStr = LoginUtil.transBean2Map(user).toString();
            // The braces are removed, so "{userid=u1, name=A}" becomes "userid=u1, name=A". Entry
            // order follows HashMap iteration, which is not fixed.
            Pattern pattern = Pattern.compile("^\\{(.*?)\\}$");
            Matcher matcher = pattern.matcher(resStr);
            if (matcher.find()) {
                resStr = matcher.group(1);
                
            }
            out.print(resStr);
            //刷新缓冲
            out.flush();
        } catch (Exception e) {
            LOGGER.error("返回数据异常：", e);
            throw new RuntimeException("返回数据异常。", e);
        } finally {
        	// 关闭输出流
            if (out != null) {
                // The writer is closed even after a failure, because the close sits in the finally
                // block.
                out.close();
            }
        }
    }

}
