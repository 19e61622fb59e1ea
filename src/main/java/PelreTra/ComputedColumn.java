package PelreTra;

/**
 * A query node whose value is computed from the current row.
 */
public abstract class ComputedColumn extends QueryNode {
	public abstract Object evaluate(QueryContext context, RowReader source) throws Exception;
}
