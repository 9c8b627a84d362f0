// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 替代件（stand-in）：通过 JDBC 执行 dao-config.xml 中配置的任务。
 * beginTransaction 与 endTransaction 之间，本线程对该数据库的调用共用同一个连接。
 */
public class DAOManager implements IDAO {
	private static final DAOManager INSTANCE = new DAOManager();

	private final ThreadLocal<Map<String, Connection>> transactions = ThreadLocal.withInitial(HashMap::new);

	public static DAOManager getInstance() {
		return INSTANCE;
	}

	public DAOResult select(String taskName, ArrayList params) {
		return execute(taskName, null, params);
	}

	public DAOResult insert(String taskName, ArrayList params) {
		return execute(taskName, null, params);
	}

	public DAOResult update(String taskName, ArrayList params) {
		return execute(taskName, null, params);
	}

	public DAOResult executeSelectSqlClause(String taskName, String sql) {
		return execute(taskName, sql, null);
	}

	public DAOResult executeUpdateSqlClause(String taskName, String sql) {
		return execute(taskName, sql, null);
	}

	/**
	 * 把参数值依次写到 SQL 中 ? 的位置
	 */
	public String replaceSqlParam(String sql, ArrayList params, Object x) {
		StringBuilder out = new StringBuilder();
		int index = 0;
		for (char c : sql.toCharArray()) {
			if (c == '?' && params != null && index < params.size()) {
				out.append(String.valueOf(params.get(index++)));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	public TaskDomain getTaskDomain(String taskName) {
		return DAOEnv.getInstance().getTaskDomain(taskName);
	}

	public Connection getConnectionByDatabaseName(String databaseName) throws SQLException {
		DatabaseDomain database = DAOEnv.getInstance().getDatabaseDomain(databaseName);
		if (database == null) {
			throw new SQLException("数据库[" + databaseName + "]未配置。");
		}
		return database.connect();
	}

	public void closeConnectionByDatabaseName(String databaseName, Connection conn) throws SQLException {
		if (conn != null && conn != transactions.get().get(databaseName)) {
			conn.close();
		}
	}

	public void beginTransaction(String databaseName) throws SQLException {
		Connection conn = getConnectionByDatabaseName(databaseName);
		conn.setAutoCommit(false);
		transactions.get().put(databaseName, conn);
	}

	public void endTransaction(String databaseName, boolean commit) throws SQLException {
		Connection conn = transactions.get().remove(databaseName);
		if (conn == null) {
			return;
		}
		try {
			if (commit) {
				conn.commit();
			} else {
				conn.rollback();
			}
		} finally {
			conn.close();
		}
	}

	public DAOTransactionExecutor getDAOTransactionExecutor() {
		return new DAOTransactionExecutor(this);
	}

	private DAOResult execute(String taskName, String sql, ArrayList params) {
		TaskDomain task = getTaskDomain(taskName);
		if (task == null) {
			return new DAOResult(null, "DAO任务[" + taskName + "]未配置。");
		}
		List sqls = sql == null ? task.getSqlList() : Collections.singletonList(new SqlDomain(sql));
		Connection conn = transactions.get().get(task.getDatabase());
		boolean own = conn == null;
		try {
			if (own) {
				conn = getConnectionByDatabaseName(task.getDatabase());
			}
			ArrayList results = new ArrayList();
			for (int i = 0; i < sqls.size(); i++) {
				PreparedStatement ps = conn.prepareStatement(((SqlDomain) sqls.get(i)).getClause());
				try {
					if (params != null && i < params.size() && params.get(i) != null) {
						List values = (List) params.get(i);
						for (int j = 0; j < values.size(); j++) {
							ps.setObject(j + 1, values.get(j));
						}
					}
					results.add(ps.execute() ? new DataSet(ps.getResultSet()) : Integer.valueOf(ps.getUpdateCount()));
				} finally {
					ps.close();
				}
			}
			return new DAOResult(results, null);
		} catch (Exception e) {
			return new DAOResult(null, e.getMessage());
		} finally {
			if (own && conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					// 关闭失败不影响结果
				}
			}
		}
	}
}
