// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

import java.beans.PropertyDescriptor;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.List;

/**
 * 替代件（stand-in）：DAO 执行结果，每条 SQL 一项：查询得到 DataSet，更新得到 Integer 更新数。
 */
public class DAOResult {
	private final ArrayList results;
	private final String error;

	DAOResult(ArrayList results, String error) {
		this.results = results;
		this.error = error;
	}

	public boolean isSuccess() {
		return error == null;
	}

	public String getError() {
		return error;
	}

	public ArrayList getResultValue() {
		return results;
	}

	public boolean isEmpty(int i) {
		DataSet ds = toDataSet(i);
		return ds == null || ds.isEmpty();
	}

	public DataSet toDataSet(int i) {
		if (results == null || i >= results.size() || !(results.get(i) instanceof DataSet)) {
			return null;
		}
		return (DataSet) results.get(i);
	}

	/**
	 * 第一条 SQL 结果第一行第一列的值
	 */
	public String getFirstSqlResultFirstCell() {
		if (isEmpty(0)) {
			return null;
		}
		return toDataSet(0).getDataRow(0).getFields().values().iterator().next();
	}

	/**
	 * 按列名（不区分大小写）写入同名的字符串属性
	 */
	public <T> List<T> toJavaBeanList(int i, Class<T> beanClass) {
		List<T> list = new ArrayList<T>();
		DataSet ds = toDataSet(i);
		if (ds == null) {
			return list;
		}
		try {
			PropertyDescriptor[] props = Introspector.getBeanInfo(beanClass).getPropertyDescriptors();
			for (DataRow row : ds.getRows()) {
				T bean = beanClass.getDeclaredConstructor().newInstance();
				for (PropertyDescriptor prop : props) {
					String value = row.getFieldValueByName(prop.getName());
					if (value != null && prop.getWriteMethod() != null
							&& prop.getPropertyType() == String.class) {
						prop.getWriteMethod().invoke(bean, value);
					}
				}
				list.add(bean);
			}
		} catch (Exception e) {
			throw new IllegalStateException("结果转换为[" + beanClass.getName() + "]失败。", e);
		}
		return list;
	}
}
