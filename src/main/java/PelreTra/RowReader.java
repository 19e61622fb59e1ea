package PelreTra;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Reads the rows of a JDBC result, or the update count of a statement that gave none.
 */
public class RowReader {
	private final ResultSet results;
	private final int updateCount;

	public RowReader(ResultSet results) {
		this(results, -1);
	}

	/**
	 * The result of a statement that has just run: its rows, or its update count.
	 */
	RowReader(Statement statement) throws SQLException {
		this(statement.getResultSet(), statement.getUpdateCount());
	}

	private RowReader(ResultSet results, int updateCount) {
		this.results = results;
		this.updateCount = updateCount;
	}

	public ColumnInfo[] getColumns() throws SQLException {
		if (this.results == null) {
			return new ColumnInfo[0];
		}
		ResultSetMetaData meta = this.results.getMetaData();
		ColumnInfo[] columns = new ColumnInfo[meta.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new ColumnInfo(meta.getColumnLabel(i + 1), meta.getColumnType(i + 1), false);
		}
		return columns;
	}

	public boolean next() throws SQLException {
		return this.results != null && this.results.next();
	}

	public Object getValue(int index) throws SQLException {
		return this.results.getObject(index + 1);
	}

	/**
	 * The value as an Integer for INTEGER, a String for VARCHAR, else as the driver gives it.
	 */
	public Object getTypedValue(int index, int sqlType) throws SQLException {
		if (sqlType == Types.INTEGER) {
			int value = this.results.getInt(index + 1);
			return this.results.wasNull() ? null : Integer.valueOf(value);
		}
		if (sqlType == Types.VARCHAR) {
			return this.results.getString(index + 1);
		}
		return getValue(index);
	}

	public int getUpdateCount() {
		return this.updateCount;
	}

	public void close() throws SQLException {
		if (this.results != null) {
			this.results.close();
		}
	}
}
