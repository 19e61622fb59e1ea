package PelreTra;

import java.sql.Connection;

/**
 * A connected JDBC source with the driver and connection string it was created for.
 */
public class RemotingDataSource implements DriverDataSource {
	private final JdbcSource source;
	private final String driver;
	private final String connectInfo;

	public RemotingDataSource(JdbcSource source, String driver, String connectInfo) {
		this.source = source;
		this.driver = driver;
		this.connectInfo = connectInfo;
	}

	public Connection getConnection() {
		return this.source.getConnection();
	}
}
