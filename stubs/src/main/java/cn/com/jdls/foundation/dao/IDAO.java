// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 替代件（stand-in）：DAO 接口。参数为 ArrayList，每条 SQL 一个 ArrayList，按顺序绑定到 ?。
 * 执行失败不抛异常，DAOResult.isSuccess() 为 false。
 */
public interface IDAO {
	DAOResult select(String taskName, ArrayList params);

	DAOResult insert(String taskName, ArrayList params);

	DAOResult update(String taskName, ArrayList params);

	DAOResult executeSelectSqlClause(String taskName, String sql);

	DAOResult executeUpdateSqlClause(String taskName, String sql);

	TaskDomain getTaskDomain(String taskName);

	Connection getConnectionByDatabaseName(String databaseName) throws SQLException;

	void closeConnectionByDatabaseName(String databaseName, Connection conn) throws SQLException;

	void beginTransaction(String databaseName) throws SQLException;

	void endTransaction(String databaseName, boolean commit) throws SQLException;

	DAOTransactionExecutor getDAOTransactionExecutor();
}
