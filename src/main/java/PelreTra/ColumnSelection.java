package PelreTra;

/**
 * The value or condition columns of a statement, in the order they are written.
 */
public class ColumnSelection {
	private final NodeList<ColumnNode> columns;

	public ColumnSelection(NodeList<ColumnNode> columns) {
		this.columns = columns;
	}

	public NodeList<ColumnNode> getColumns() {
		return this.columns;
	}
}
