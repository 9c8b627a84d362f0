// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.dao;

/**
 * 替代件（stand-in）：DAO 任务中的一条 SQL。
 */
public class SqlDomain {
	private final String clause;

	public SqlDomain(String clause) {
		this.clause = clause;
	}

	public String getClause() {
		return clause;
	}
}
