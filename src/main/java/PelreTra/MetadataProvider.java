package PelreTra;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads a table's columns and primary key from the JDBC database metadata.
 */
public final class MetadataProvider {
	private MetadataProvider() {
	}

	/**
	 * The table's columns in order, each marked as key when it is in the primary key. A name not
	 * found as given is looked up again in the case the database stores unquoted names in.
	 */
	public static ColumnSchema getTableColumns(ConnectionConfig conf, String catalog, String schema, String table)
			throws DriverException {
		try {
			DatabaseMetaData meta = conf.getConnection().getMetaData();
			List<ColumnInfo> columns = readColumns(meta, catalog, schema, table);
			if (columns.isEmpty() && (meta.storesUpperCaseIdentifiers() || meta.storesLowerCaseIdentifiers())) {
				boolean upper = meta.storesUpperCaseIdentifiers();
				columns = readColumns(meta, storedCase(catalog, upper), storedCase(schema, upper), storedCase(table, upper));
			}
			return new ColumnSchema(columns.toArray(new ColumnInfo[0]));
		} catch (SQLException e) {
			throw new DriverException("MetadataProvider", PlatformInfo.messageOf(e));
		}
	}

	private static String storedCase(String name, boolean upper) {
		return name == null ? null : upper ? name.toUpperCase() : name.toLowerCase();
	}

	private static List<ColumnInfo> readColumns(DatabaseMetaData meta, String catalog, String schema, String table)
			throws SQLException {
		Set<String> keys = new HashSet<String>();
		try (ResultSet rs = meta.getPrimaryKeys(catalog, schema, table)) {
			while (rs.next()) {
				keys.add(rs.getString("COLUMN_NAME"));
			}
		}
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		try (ResultSet rs = meta.getColumns(catalog, schema, table, null)) {
			while (rs.next()) {
				String name = rs.getString("COLUMN_NAME");
				columns.add(new ColumnInfo(name, rs.getInt("DATA_TYPE"), keys.contains(name)));
			}
		}
		return columns;
	}
}
