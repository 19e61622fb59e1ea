package PelreTra;

/**
 * An UPDATE statement: its table, its SET items and an optional WHERE condition.
 */
public class UpdateStatement implements WritableNode {
	private TableReference table;
	private NodeList<ColumnNode> columns = new NodeList<ColumnNode>();
	private Condition condition;

	public UpdateStatement(TableReference table) {
		this.table = table;
	}

	public TableReference getTable() {
		return this.table;
	}

	public void setTable(TableReference table) {
		this.table = table;
	}

	/**
	 * The SET items, each a SqlColumn carrying its value.
	 */
	public NodeList<ColumnNode> getColumns() {
		return this.columns;
	}

	public void setColumns(NodeList<ColumnNode> columns) {
		this.columns = columns;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	/**
	 * The values of the SET items, in order, so they line up with getColumns().
	 */
	public ColumnSelection getSelection() {
		NodeList<ColumnNode> values = new NodeList<ColumnNode>();
		for (ColumnNode column : this.columns) {
			values.add(((SqlColumn) column).getValue());
		}
		return new ColumnSelection(values);
	}

	@Override
	public void writeTo(SqlWriter writer) {
		writer.append("UPDATE ").write(this.table).append(" SET ");
		for (int i = 0; i < this.columns.size(); i++) {
			writer.append(i == 0 ? "" : ", ").write(this.columns.get(i));
		}
		if (this.condition != null) {
			writer.append(" WHERE ").write(this.condition);
		}
	}
}
