// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 替代件（stand-in）：结果集的一行，按列名（不区分大小写）取字符串值。
 */
public class DataRow {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	void put(String name, String value) {
		fields.put(name, value);
	}

	public String getFieldValueByName(String name) {
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getKey().equalsIgnoreCase(name)) {
				return field.getValue();
			}
		}
		return null;
	}

	public Map<String, String> getFields() {
		return fields;
	}
}
