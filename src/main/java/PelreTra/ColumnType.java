package PelreTra;

/**
 * A column's JDBC type with its size, precision and scale.
 */
public class ColumnType {
	public final int sqlType;
	public final int columnSize;
	public final int precision;
	public final int scale;

	public ColumnType(int sqlType, int columnSize, int precision, int scale) {
		this.sqlType = sqlType;
		this.columnSize = columnSize;
		this.precision = precision;
		this.scale = scale;
	}
}
