/*
 * Models a column reference, optionally qualified or tied to a table, or a SET item pairing a
 * column name with a value node; writeTo renders qualifier.name and, for a SET item, an equals
 * sign and the value written through the same writer.
 */
package PelreTra;

/**
 * A column, optionally qualified, or a SET item when it carries a value; a literal is held by its text.
 */
public class SqlColumn extends ColumnNode {
	private String name;
	private String qualifier;
	private TableReference table;
	private ColumnNode value;

	public SqlColumn(String name) {
		this.name = name;
	}

	public SqlColumn(String qualifier, String name) {
		this.qualifier = qualifier;
		this.name = name;
	}

	public SqlColumn(String name, ColumnNode value) {
		this.name = name;
		this.value = value;
	}

	public SqlColumn(TableReference table, String name) {
		this.table = table;
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public String getQualifier() {
		return this.qualifier;
	}

	ColumnNode getValue() {
		return this.value;
	}

	/**
	 * Copies references, not the nodes they point to, so a clone shares its table and value with
	 * the original.
	 */
	public void copyFrom(SqlColumn other) {
		this.name = other.name;
		this.qualifier = other.qualifier;
		this.table = other.table;
		this.value = other.value;
	}

	@Override
	public Object clone() {
		// The name passed here is overwritten anyway, since copyFrom sets all four fields.
		SqlColumn column = new SqlColumn(this.name);
		column.copyFrom(this);
		return column;
	}

	@Override
	public void writeTo(SqlWriter writer) {
		// The table field is not written; only an explicit qualifier prefixes the name.
		if (this.qualifier != null) {
			writer.append(this.qualifier).append(".");
		}
		writer.append(this.name);
		if (this.value != null) {
			writer.append(" = ").write(this.value);
		}
	}
}
