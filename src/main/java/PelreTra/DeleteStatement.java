package PelreTra;

/**
 * A DELETE statement: its table and the columns named in its WHERE.
 */
public class DeleteStatement {
	private final TableReference table;
	private final ColumnSelection selection;

	public DeleteStatement(TableReference table, ColumnSelection selection) {
		this.table = table;
		this.selection = selection;
	}

	public TableReference getTable() {
		return this.table;
	}

	public ColumnSelection getSelection() {
		return this.selection;
	}
}
