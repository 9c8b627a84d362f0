// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

import java.util.ArrayList;

/**
 * 替代件（stand-in）：在一个事务中依次执行加入的任务。
 */
public class DAOTransactionExecutor {
	private final DAOManager dao;
	private final ArrayList<String> taskNames = new ArrayList<String>();
	private final ArrayList<ArrayList> params = new ArrayList<ArrayList>();

	DAOTransactionExecutor(DAOManager dao) {
		this.dao = dao;
	}

	public void addTask(String taskName, ArrayList param) {
		taskNames.add(taskName);
		params.add(param);
	}

	public DAOResult execute() {
		if (taskNames.isEmpty()) {
			return new DAOResult(new ArrayList(), null);
		}
		TaskDomain first = dao.getTaskDomain(taskNames.get(0));
		if (first == null) {
			return new DAOResult(null, "DAO任务[" + taskNames.get(0) + "]未配置。");
		}
		String database = first.getDatabase();
		ArrayList results = new ArrayList();
		try {
			dao.beginTransaction(database);
			for (int i = 0; i < taskNames.size(); i++) {
				DAOResult res = dao.update(taskNames.get(i), params.get(i));
				if (!res.isSuccess()) {
					dao.endTransaction(database, false);
					return res;
				}
				results.addAll(res.getResultValue());
			}
			dao.endTransaction(database, true);
			return new DAOResult(results, null);
		} catch (Exception e) {
			try {
				dao.endTransaction(database, false);
			} catch (Exception rollbackError) {
				// 连接已不可用
			}
			return new DAOResult(null, e.getMessage());
		}
	}
}
