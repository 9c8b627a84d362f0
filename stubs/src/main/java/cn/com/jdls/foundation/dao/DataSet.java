// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 替代件（stand-in）：查询结果，可逐行遍历。
 */
public class DataSet {
	private final List<DataRow> rows = new ArrayList<DataRow>();
	private int cursor;

	DataSet(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			DataRow row = new DataRow();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				row.put(meta.getColumnLabel(i), rs.getString(i));
			}
			rows.add(row);
		}
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}

	public boolean hasNext() {
		return cursor < rows.size();
	}

	public DataRow next() {
		return rows.get(cursor++);
	}

	public DataRow getDataRow(int i) {
		return rows.get(i);
	}

	public List<DataRow> getRows() {
		return rows;
	}
}
