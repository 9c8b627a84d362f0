/*
 * Rejects every request it is mapped to with HTTP 403 Forbidden and never calls the filter chain,
 * so no later filter or servlet runs; init and destroy do nothing.
 */
package cn.com.talvonia.portal.client.sso.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * It needs no configuration and keeps no state, so one instance can serve concurrent requests.
 */
public class ForbiddenFilter implements Filter {

    /**
     * (non-Javadoc)
     *
     * @see
     * javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
     * javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    public void doFilter(ServletRequest req, ServletResponse res, 
            FilterChain fc) throws IOException, ServletException {
        ((HttpServletResponse) res).sendError(HttpServletResponse.SC_FORBIDDEN);
    }

    /**
     * (non-Javadoc)
     *
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {
        
    }

    /**
     * (non-Javadoc)
     *
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    public void init(FilterConfig fc) throws ServletException {
    	
    }
}
