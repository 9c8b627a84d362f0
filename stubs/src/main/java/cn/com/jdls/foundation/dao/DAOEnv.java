// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

import cn.com.jdls.foundation.util.XmlUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 替代件（stand-in）：DAO 配置，读自类路径上的 dao-config.xml：
 * &lt;database name url user password app-charset db-charset init-script/&gt;，
 * &lt;task name database&gt;&lt;sql&gt;...&lt;/sql&gt;...&lt;/task&gt;。
 */
public class DAOEnv {
	private static final DAOEnv INSTANCE = new DAOEnv();

	private final Map<String, DatabaseDomain> databases = new HashMap<String, DatabaseDomain>();
	private final Map<String, TaskDomain> tasks = new HashMap<String, TaskDomain>();

	public static DAOEnv getInstance() {
		return INSTANCE;
	}

	private DAOEnv() {
		String config = XmlUtil.readResource("dao-config.xml");
		if (config == null) {
			return;
		}
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(config))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("dao-config.xml 解析失败。", e);
		}
		NodeList list = root.getElementsByTagName("database");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			databases.put(element.getAttribute("name"), new DatabaseDomain(element));
		}
		list = root.getElementsByTagName("task");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			TaskDomain task = new TaskDomain(element.getAttribute("database"));
			NodeList sqls = element.getElementsByTagName("sql");
			for (int j = 0; j < sqls.getLength(); j++) {
				task.getSqlList().add(new SqlDomain(sqls.item(j).getTextContent().trim()));
			}
			tasks.put(element.getAttribute("name"), task);
		}
	}

	/**
	 * 任务配置，未配置时返回 null
	 */
	public TaskDomain getTaskDomain(String taskName) {
		return tasks.get(taskName);
	}

	public DatabaseDomain getDatabaseDomain(String databaseName) {
		return databases.get(databaseName);
	}
}
