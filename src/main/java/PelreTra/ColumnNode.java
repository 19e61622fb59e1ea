package PelreTra;

/**
 * A named item of a statement: a column, a parameter or a literal value.
 */
public abstract class ColumnNode implements WritableNode {
	public abstract String getName();
}
