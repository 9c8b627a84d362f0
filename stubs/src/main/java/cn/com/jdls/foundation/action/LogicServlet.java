// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.action;

import cn.com.jdls.foundation.logic.LogicManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

/**
 * 替代件（stand-in）：框架的 HTTP 入口。
 * 请求参数与 Session 属性组成 BaseVO（Session 属性优先），执行 logic-name 指定的逻辑，
 * 响应对象以一个 JSON 对象输出（JSON 文本的值嵌入为 JSON）。
 */
public class LogicServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		BaseVO vo = new BaseVO();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			vo.setRequestObject(name, request.getParameter(name));
		}
		HttpSession session = request.getSession(false);
		if (session != null) {
			Enumeration<String> attrs = session.getAttributeNames();
			while (attrs.hasMoreElements()) {
				String name = attrs.nextElement();
				vo.setRequestObject(name, session.getAttribute(name));
			}
		}
		LogicManager.getInstance().handle(request.getParameter("logic-name"), vo);
		// 值为 JSON 文本时按 JSON 输出
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : vo.getResponseObjects().entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().print(json.toString());
	}
}
