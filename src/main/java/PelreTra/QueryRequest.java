package PelreTra;

/**
 * A statement to prepare, with the kind of request the caller numbers it as.
 */
public class QueryRequest {
	private final SqlStatement statement;

	/**
	 * The kind is the caller's own number; a plain JDBC connection has no use for it.
	 */
	public QueryRequest(SqlStatement statement, int kind) {
		this.statement = statement;
	}

	public SqlStatement getStatement() {
		return this.statement;
	}
}
