package PelreTra;

/**
 * A statement with its SQL text.
 */
class ParsedStatement {
	private final String sql;

	public ParsedStatement(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return this.sql;
	}
}
