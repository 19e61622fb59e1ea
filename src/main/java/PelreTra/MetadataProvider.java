package PelreTra;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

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

	/** The name as a search pattern that matches only itself: its wildcards escaped. */
	private static String plainName(String name, String escaped) {
		return name == null ? null : name.replaceAll("[_%]", escaped);
	}

	private static List<ColumnInfo> readColumns(DatabaseMetaData meta, String catalog, String schema, String table)
			throws SQLException {
		// A null catalog or schema would match every one: read the connection's current ones.
		catalog = catalog == null ? meta.getConnection().getCatalog() : catalog;
		schema = schema == null ? meta.getConnection().getSchema() : schema;
		Set<String> keys = new HashSet<String>();
		try (ResultSet rs = meta.getPrimaryKeys(catalog, schema, table)) {
			while (rs.next()) {
				keys.add(rs.getString("COLUMN_NAME"));
			}
		}
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		String escaped = Matcher.quoteReplacement(meta.getSearchStringEscape()) + "$0";
		try (ResultSet rs = meta.getColumns(catalog, plainName(schema, escaped), plainName(table, escaped), null)) {
			while (rs.next()) {
				String name = rs.getString("COLUMN_NAME");
				columns.add(new ColumnInfo(name, rs.getInt("DATA_TYPE"), keys.contains(name)));
			}
		}
		return columns;
	}
}
