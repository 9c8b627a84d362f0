/*
 * Runs named DAO select tasks with string arguments and returns either the whole result set or
 * only its first row, or null when the task fails or finds nothing.
 */
package cn.com.talvonia.portal;

import cn.com.jdls.foundation.dao.DAOManager;
import cn.com.jdls.foundation.dao.DAOResult;
import cn.com.jdls.foundation.dao.DataRow;
import cn.com.jdls.foundation.dao.DataSet;

import java.util.ArrayList;

public class DbUtils {
	/**
	 * Returns the first row of the task's result, or null when loadDbDataSets finds no rows.
	 */
	public static DataRow loadDbRow(String taskName, String... args) {
		DataSet ds = loadDbDataSets(taskName, args);
		if (null == ds || ds.isEmpty()) {
			return null;
		}
		return ds.getDataRow(0);
	}

	public static DataSet loadDbDataSets(String taskName, String... args) {
		// A null argument array sends a null parameter list, so the task runs without parameters.
		ArrayList param = null == args ? null : toParams(args);
		DAOResult result = DAOManager.getInstance().select(taskName, param);
		if (!result.isSuccess() || result.isEmpty(0))
			return null;
		return result.toDataSet(0);
	}

	/**
	 * Wraps the arguments in a single inner list kept in their order: toParams("a", "b") gives
	 * [["a", "b"]].
	 */
	public static ArrayList toParams(String... args) {
		ArrayList param = new ArrayList();
		ArrayList params = new ArrayList();
		param.add(params); // 参数有序
		for (String arg : args) {
			params.add(arg);
		}
		return param;
	}
}
