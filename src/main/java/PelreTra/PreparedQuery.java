package PelreTra;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * A prepared JDBC statement with the names of its parameters in the order of their ? marks.
 */
public class PreparedQuery {
	final PreparedStatement statement;
	final List<String> names;

	PreparedQuery(PreparedStatement statement, List<String> names) {
		this.statement = statement;
		this.names = names;
	}

	public void close() throws SQLException {
		this.statement.close();
	}
}
