/*
 * Records one operation-log entry for each filtered request and then lets the request continue.
 * doFilter calls getVo to build a BaseVO from the session user fields, the client IP, the URI, the
 * user-agent and the current time. It tags the VO with a logic name and hands it to LogicManager
 * under "swmh_log_add_dao". Only after that does it pass the request down the chain, so the entry
 * is recorded before the target resource runs.
 */
package cn.com.talvonia.portal.logger;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.logic.LogicManager;
import cn.com.jdls.foundation.util.SysUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * 记录操作日志的过滤器
 *
 */
public class LoggerFilter implements Filter {

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain fc) throws IOException, ServletException {
        BaseVO vo = getVo(request);
        vo.setRequestObject("logic-name", "swmh_log_add_dao");
        // If this call throws, fc.doFilter is never reached and the request is not served.
        LogicManager.getInstance().handle("swmh_log_add_dao", vo);
        fc.doFilter(request, response);
    }

    public void init(FilterConfig fc) throws ServletException {
    }
    
    private BaseVO getVo(ServletRequest req){
        BaseVO vo=new BaseVO();
        HttpServletRequest request=(HttpServletRequest) req;
        // getSession() creates a session when none exists, so an anonymous request gets a new
        // session and logs a null user id and name.
        HttpSession session=request.getSession();
        vo.setRequestObject("current_user_id", session.getAttribute("current_user_id"));
        vo.setRequestObject("current_user_name", session.getAttribute("current_user_name"));
        //设置用户请求的IP地址
        vo.setRequestObject("request_client_ip", getRemoteAddress(request));
        //设置用户请求的URL
        vo.setRequestObject("request_client_url",request.getRequestURI());
        //设置用户请求终端的浏览器版本信息
        String browserVersion=request.getHeader( "user-agent" );
        vo.setRequestObject("browser_version", browserVersion);
        //设置用户操作的时间
        vo.setRequestObject("request_action_date", SysUtil.getSysDate24());
        return vo;
    }
    
    /**
     * 获得请求客户端的IP地址
     */
    private String getRemoteAddress(HttpServletRequest request){
        String ip = request.getHeader("X-Real-IP");
        if (ip == null||ip.length() == 0) {
            ip=request.getRemoteAddr();
        }
        return ip;
    }
}
