// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.talvonia.components.devtemplet.jcrud;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.dao.DAOEnv;
import cn.com.jdls.foundation.dao.DAOManager;
import cn.com.jdls.foundation.dao.DAOResult;
import cn.com.jdls.foundation.dao.DataRow;
import cn.com.jdls.foundation.dao.SqlDomain;
import cn.com.jdls.foundation.logic.handlers.AbstractLogicHandler;
import cn.com.jdls.foundation.util.XmlUtil;

import net.sf.json.JSONArray;

/**
 * 替代件（stand-in）：查询模板。执行 &lt;dao task-name&gt; 任务的 SQL（由 makeSelectSqlClause 给出），
 * 结果行以 JSON 数组放入响应对象 rows。
 */
public class JQueryLogicHandler extends AbstractLogicHandler {

	public void handle(String configStr, BaseVO vo) {
		String taskName = XmlUtil.getFirstElementNode(configStr, "dao").getAttribute("task-name");
		String sql = makeSelectSqlClause(configStr, vo, taskName);
		DAOResult result = DAOManager.getInstance().executeSelectSqlClause(taskName, sql);
		if (!result.isSuccess()) {
			vo.setResponseObject("error", result.getError());
			return;
		}
		JSONArray rows = new JSONArray();
		if (!result.isEmpty(0)) {
			for (DataRow row : result.toDataSet(0).getRows()) {
				rows.add(row.getFields());
			}
		}
		vo.setResponseObject("rows", rows.toString());
	}

	/**
	 * 查询 SQL：该名称任务的第一条 SQL
	 */
	public String makeSelectSqlClause(String configStr, BaseVO vo, String daoTaskName) {
		return ((SqlDomain) DAOEnv.getInstance().getTaskDomain(daoTaskName).getSqlList().get(0)).getClause();
	}
}
