/*
 * Writes two conditions as SQL: the left one, then the operator's SQL text with one space on each
 * side, then the right one, for example "... AND ...".
 */
package PelreTra;

/**
 * Two conditions joined by a logical operator.
 */
public class CompoundCondition implements Condition {
	private final Condition left;
	private final LogicalOperator operator;
	private final Condition right;

	public CompoundCondition(Condition left, LogicalOperator operator, Condition right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public void writeTo(SqlWriter writer) {
		writer.write(this.left).append(" " + this.operator.sql + " ").write(this.right);
	}
}
