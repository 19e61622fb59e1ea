package PelreTra;

/**
 * An INSERT or UPSERT statement: its table, its named columns (maybe none) and its values.
 */
public class InsertStatement {
	private final TableReference table;
	private final NodeList<ColumnNode> columns;
	private final ColumnSelection values;

	public InsertStatement(TableReference table, NodeList<ColumnNode> columns, ColumnSelection values) {
		this.table = table;
		this.columns = columns;
		this.values = values;
	}

	public TableReference getTable() {
		return this.table;
	}

	public NodeList<ColumnNode> getColumns() {
		return this.columns;
	}

	public ColumnSelection getValues() {
		return this.values;
	}
}
