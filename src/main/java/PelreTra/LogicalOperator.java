package PelreTra;

/**
 * The operator joining two conditions, with its SQL text.
 */
public enum LogicalOperator {
	And("AND");

	final String sql;

	LogicalOperator(String sql) {
		this.sql = sql;
	}
}
