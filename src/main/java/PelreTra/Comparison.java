package PelreTra;

/**
 * Compares two statement items, such as a column and a parameter.
 */
public class Comparison implements Condition {
	private final ColumnNode left;
	private final ComparisonOperator operator;
	private final ColumnNode right;

	public Comparison(ColumnNode left, ComparisonOperator operator, ColumnNode right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public void writeTo(SqlWriter writer) {
		writer.write(this.left).append(" " + this.operator.sql + " ").write(this.right);
	}
}
