package PelreTra;

import java.sql.Connection;

/**
 * A data source over a connected JDBC source.
 */
public class RemotingDataSource implements DriverDataSource {
	private final JdbcSource source;

	public RemotingDataSource(JdbcSource source, String driver, String connectInfo) {
		this.source = source;
	}

	public Connection getConnection() {
		return this.source.getConnection();
	}
}
