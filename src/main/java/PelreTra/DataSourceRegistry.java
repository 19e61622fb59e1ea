package PelreTra;

/**
 * Creates the data sources of the types it knows.
 */
public final class DataSourceRegistry {
	private static final DataSourceRegistry INSTANCE = new DataSourceRegistry();

	private DataSourceRegistry() {
	}

	public static DataSourceRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * A JdbcSource for the type "MySql Remoting JDBC"; any other type is refused.
	 */
	public DriverDataSource create(String type, String connectInfo) throws DriverException {
		if ("MySql Remoting JDBC".equals(type)) {
			return new JdbcSource(connectInfo);
		}
		throw new DriverException("DataSourceRegistry", "Unknown data source type: " + type + ".");
	}
}
