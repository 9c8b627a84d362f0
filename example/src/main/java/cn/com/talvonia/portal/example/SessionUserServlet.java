/*
 * Plain-text UTF-8 page that prints each session attribute as name=value on its own line, sorted
 * by name.
 */
package cn.com.talvonia.portal.example;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 示例页面：列出session中的用户信息（name=value，每行一项）。
 */
public class SessionUserServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/plain;charset=UTF-8");
		PrintWriter out = response.getWriter();
		// getSession() creates a session when none exists, so a first visit prints an empty page
		// instead of failing.
		HttpSession session = request.getSession();
		List<String> names = Collections.list(session.getAttributeNames());
		// The container's enumeration order is unspecified; sorting makes the output stable for
		// comparisons.
		Collections.sort(names);
		for (String name : names) {
			out.println(name + "=" + session.getAttribute(name));
		}
	}
}
