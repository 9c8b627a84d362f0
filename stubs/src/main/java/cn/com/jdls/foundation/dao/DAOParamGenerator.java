// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

import java.util.ArrayList;

/**
 * 替代件（stand-in）：组织 DAO 参数，第一条 SQL 的参数按加入顺序排列。
 */
public class DAOParamGenerator {
	private final ArrayList first = new ArrayList();

	public void addFirstSqlParam(Object value) {
		first.add(value);
	}

	public ArrayList getDAOParam() {
		ArrayList params = new ArrayList();
		params.add(first);
		return params;
	}
}
