package PelreTra;

/**
 * A column's name, JDBC type and whether it belongs to the primary key.
 */
public class ColumnInfo {
	private final String name;
	private final int dataType;
	private final boolean key;

	public ColumnInfo(String name, int dataType, boolean key) {
		this.name = name;
		this.dataType = dataType;
		this.key = key;
	}

	public String getName() {
		return this.name;
	}

	public int getDataType() {
		return this.dataType;
	}

	public boolean isKey() {
		return this.key;
	}
}
