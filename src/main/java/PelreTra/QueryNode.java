package PelreTra;

/**
 * A node of a query whose result has a column type.
 */
public abstract class QueryNode {
	public abstract ColumnType getDataType(QueryContext context) throws Exception;
}
