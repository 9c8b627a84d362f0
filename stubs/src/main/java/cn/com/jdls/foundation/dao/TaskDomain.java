// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

import java.util.ArrayList;

/**
 * 替代件（stand-in）：DAO 任务，即某个数据库上的一条或多条 SQL。
 */
public class TaskDomain {
	private final String database;
	private final ArrayList sqlList = new ArrayList();

	public TaskDomain(String database) {
		this.database = database;
	}

	public String getDatabase() {
		return database;
	}

	public ArrayList getSqlList() {
		return sqlList;
	}
}
