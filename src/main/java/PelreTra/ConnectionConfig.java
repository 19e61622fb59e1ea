package PelreTra;

import java.sql.Connection;

/**
 * The JDBC connection that metadata is read through.
 */
public class ConnectionConfig {
	private final Connection connection;

	public ConnectionConfig(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return this.connection;
	}
}
