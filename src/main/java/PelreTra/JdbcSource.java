package PelreTra;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A data source over the JDBC connection that its connect string, a JDBC URL, opens.
 */
public class JdbcSource implements DriverDataSource {
	private final String connectInfo;
	private Connection connection;

	public JdbcSource(String connectInfo) {
		this.connectInfo = connectInfo;
	}

	public void connect() throws SQLException {
		this.connection = DriverManager.getConnection(this.connectInfo);
	}

	/**
	 * The open connection, or null before connect().
	 */
	public Connection getConnection() {
		return this.connection;
	}
}
