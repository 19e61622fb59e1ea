package PelreTra;

/**
 * The columns of a table or result, found by position or by name.
 */
public class ColumnSchema {
	private final ColumnInfo[] columns;

	public ColumnSchema(ColumnInfo[] columns) {
		this.columns = columns;
	}

	public int getColumnCount() {
		return this.columns.length;
	}

	public String getColumnName(int index) {
		return this.columns[index].getName();
	}

	public ColumnInfo getColumn(int index) {
		return this.columns[index];
	}

	public ColumnInfo getColumnByName(String name) {
		for (ColumnInfo column : this.columns) {
			if (column.getName().equals(name)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * Position of the column whose name matches ignoring case, or -1; the table name is not used.
	 */
	public int indexOfColumn(String name, String table) {
		for (int i = 0; i < this.columns.length; i++) {
			if (this.columns[i].getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
}
