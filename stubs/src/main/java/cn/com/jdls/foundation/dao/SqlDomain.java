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
