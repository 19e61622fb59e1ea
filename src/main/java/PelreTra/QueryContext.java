package PelreTra;

/**
 * The query being planned, naming the SQL dialect its types are given in.
 */
public class QueryContext {
	private final String dialect;

	public QueryContext(String dialect) {
		this.dialect = dialect;
	}

	public String getDialect() {
		return this.dialect;
	}
}
