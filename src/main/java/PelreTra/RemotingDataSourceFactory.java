/*
 * Creates a remoting data source: checks that the driver and connection string are non-empty, then
 * creates a JdbcSource through DataSourceRegistry under a fixed name, connects it and wraps it
 * with the driver and connection string.
 */
package PelreTra;

public class RemotingDataSourceFactory implements DataSourceFactory {
	@Override
	public DriverDataSource create(String name, String driver, String connectInfo,
			String factoryName) throws Exception {
		if (PlatformInfo.isEmpty(driver)) {
			throw new DriverException("MySqlRemotingDSFactory",
					"The driver can't be empty.");
		}
		if (PlatformInfo.isEmpty(connectInfo)) {
			throw new DriverException("MySqlRemotingDSFactory",
					"The connection string can't be empty.");
		}
		try {
			JdbcSource jdbcds = (JdbcSource) DataSourceRegistry.getInstance()
					.create("MySql Remoting JDBC", connectInfo);
			jdbcds.connect();
			return new RemotingDataSource(jdbcds, driver, connectInfo);
		} catch (Exception e) {
			throw new DriverException("MySqlRemotingDSFactory",
					PlatformInfo.messageOf(e));
		}
	}
}
