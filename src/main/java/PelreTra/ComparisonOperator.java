package PelreTra;

/**
 * The operator of a comparison, with its SQL text.
 */
public enum ComparisonOperator {
	EQUAL("=");

	final String sql;

	ComparisonOperator(String sql) {
		this.sql = sql;
	}
}
