package PelreTra;

/**
 * Creates a connected data source for a driver and connection string.
 */
public interface DataSourceFactory {
	DriverDataSource create(String name, String driver, String connectInfo, String factoryName) throws Exception;
}
