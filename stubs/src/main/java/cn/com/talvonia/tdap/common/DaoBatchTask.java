// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.talvonia.tdap.common;

import cn.com.jdls.foundation.dao.DAOEnv;
import cn.com.jdls.foundation.dao.SqlDomain;
import cn.com.jdls.foundation.dao.TaskDomain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 替代件（stand-in）：在给定连接上预编译任务的 SQL，批量执行。
 */
public class DaoBatchTask {
	private final PreparedStatement statement;

	public DaoBatchTask(Connection conn, String taskName) throws SQLException {
		TaskDomain task = DAOEnv.getInstance().getTaskDomain(taskName);
		if (task == null) {
			throw new SQLException("DAO任务[" + taskName + "]未配置。");
		}
		statement = conn.prepareStatement(((SqlDomain) task.getSqlList().get(0)).getClause());
	}

	public void setString(int index, String value) throws SQLException {
		statement.setString(index, value);
	}

	public void addBatch() throws SQLException {
		statement.addBatch();
	}

	public int[] executeBatch() throws SQLException {
		return statement.executeBatch();
	}
}
