/*
 * Base Struts action that writes a code and a data string as one JSON object to the servlet
 * response, turning a write failure into an unchecked exception.
 */
package cn.com.talvonia.portal.login.web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import com.opensymphony.xwork2.ActionSupport;

/**
 * 对外服务Action基类，以JSON输出处理结果。
 */
public class BaseSoaAction extends ActionSupport {
	private static final long serialVersionUID = 4468457322470315493L;

	/**
	 * 输出 {"code": code, "data": data}，code为"0"表示成功（见PermConstants）
	 */
	protected void outPutJson(HttpServletResponse response, String code, String data) {
		JSONObject json = new JSONObject();
		json.put("code", code);
		json.put("data", data);
		// The content type is set before getWriter so that the writer uses the UTF-8 charset.
		response.setContentType("application/json; charset=UTF-8");
		try {
			PrintWriter out = response.getWriter();
			out.print(json.toString());
			out.flush();
		} catch (IOException e) {
			throw new RuntimeException("返回数据异常。", e);
		}
	}
}
