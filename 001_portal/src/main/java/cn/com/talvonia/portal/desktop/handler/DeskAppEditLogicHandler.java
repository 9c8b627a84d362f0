/*
 * Runs the update task named by the config's dao element. It first puts the current user id, and
 * yy_dm when present, into the request, then builds one parameter list for each sql element. The
 * first list is substituted into the task's first SQL clause with single quotes doubled, and the
 * statement is executed. On success, the summed integer results are written under the name given
 * by update-recordcount-name and error is set to "0"; on failure, error holds a message.
 */
package cn.com.talvonia.portal.desktop.handler;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.dao.DAOEnv;
import cn.com.jdls.foundation.dao.DAOFactory;
import cn.com.jdls.foundation.dao.DAOManager;
import cn.com.jdls.foundation.dao.DAOResult;
import cn.com.jdls.foundation.dao.IDAO;
import cn.com.jdls.foundation.dao.SqlDomain;
import cn.com.jdls.foundation.log.LogMgr;
import cn.com.jdls.foundation.logic.handlers.AbstractLogicHandler;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.jdls.foundation.util.XmlUtil;
import cn.com.jdls.foundation.xml.XmlNode;

import java.util.ArrayList;

public class DeskAppEditLogicHandler extends AbstractLogicHandler
{
	public void handle(String configStr, BaseVO vo)
	{
		IDAO dao = DAOFactory.getInstance().getDao("IDAO");
		XmlNode node = XmlUtil.getFirstElementNode(configStr, "dao");
		String task_name = node.getAttribute("task-name");
		// Holds one parameter list per sql node; only the first list is used below.
		ArrayList main = new ArrayList();
		XmlNode[] nodes = XmlUtil.getElementNodeList(node.getValueStr(), "sql");

		// 添加用户参数
		vo.setRequestObject("yh_dm", vo.getRequestParameter("current_user_id"));
		
		String yydm = vo.getRequestParameter("yy_dm");
		if (!StringUtil.isNullString(yydm)) {
			vo.setRequestObject("yy_dm", yydm);
		}

		// With no sql nodes main stays empty, and reading its first entry below throws
		// IndexOutOfBoundsException.
		if(nodes!=null)
		{
			for (int i = 0; i < nodes.length; i++) {
				main.add(super.getDaoParamList(vo, nodes[i].getAttribute("param-name-list"), task_name, i));
			}
		}
		String sql = ((SqlDomain) DAOEnv.getInstance().getTaskDomain(task_name).getSqlList().get(0)).getClause();
		// After substitution every comma in the statement becomes ',', so a quoted value a,b turns
		// into 'a','b'.
		sql = ((DAOManager) dao).replaceSqlParam(sql, quoteParams((ArrayList) main.get(0)), null).replaceAll(",", "','");
		DAOResult drs = dao.executeUpdateSqlClause(task_name, sql);
		int updateCount = 0;
		if (drs.isSuccess()) {
			// Only Integer elements are summed, so a result of [2, 3] gives an updateCount of 5.
			if (drs.getResultValue() instanceof ArrayList) {
				for (int i = 0; i < drs.getResultValue().size(); i++) {
					Object obj = drs.getResultValue().get(i);
					if (obj instanceof Integer)
						updateCount += ((Integer) obj);
				}
			}

			if (XmlUtil.getFirstElementNode(configStr, "update-recordcount-name") != null) {
				String update_recordcount_name = XmlUtil.getFirstElementNode(configStr, "update-recordcount-name").getValueStr();
				vo.setResponseObject(update_recordcount_name, String.valueOf(updateCount));
			}
			vo.setResponseObject("error", "0");		
				
		}else{
			String errorMsg = "DeskAppEditLogicHandler执行DAO-TASK["+task_name+"]时出现错误:["+drs.getError()+"]!";
			LogMgr.debug(super.getClass(),errorMsg);
			vo.setResponseObject("error", errorMsg);
		}
	}
	
	/**
	 * Doubles single quotes in string parameters (O'Neil becomes O''Neil) and passes other types
	 * through unchanged.
	 */
	private ArrayList quoteParams(ArrayList params) {
		ArrayList result = new ArrayList();
		for (Object p : params) {
			result.add(p instanceof String ? ((String) p).replace("'", "''") : p);
		}
		return result;
	}

	/**
	 * Returns null for empty input and wraps a single value in quotes (x becomes 'x'); for a list
	 * it only inserts ',' between items (a,b becomes a','b).
	 */
	private String processString(String yydm){
		if(StringUtil.isNullString(yydm)){
			return null;
		}else{
			if(yydm.indexOf(",") == -1){
				return "'"+yydm+"'";
			}else{
				return yydm.replaceAll(",", "','");
			}
		}
	}
}
