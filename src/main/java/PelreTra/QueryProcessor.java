package PelreTra;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs parsed statements on a JDBC connection, binding their @name parameters by name.
 */
public class QueryProcessor extends ConnectionConfig implements ConnectionContext {
	private final Logger logger;

	public QueryProcessor(Connection connection) {
		this(connection, null);
	}

	public QueryProcessor(Connection connection, Logger logger) {
		super(connection);
		this.logger = logger;
	}

	/**
	 * The logger, or null when there is none.
	 */
	public Logger getLogger() {
		return this.logger;
	}

	public Object getLock() {
		return getConnection();
	}

	public boolean getAutoCommit() throws SQLException {
		return getConnection().getAutoCommit();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		getConnection().setAutoCommit(autoCommit);
	}

	public void commit() throws SQLException {
		getConnection().commit();
	}

	public void rollback() throws SQLException {
		getConnection().rollback();
	}

	/**
	 * Called before a table is updated; a plain JDBC connection has nothing to do.
	 */
	public void enterTable(TableReference table) {
	}

	/**
	 * Called after a table is updated; a plain JDBC connection has nothing to do.
	 */
	public void exitTable(TableReference table) {
	}

	public PreparedQuery prepare(QueryRequest request) throws SQLException {
		SqlStatement statement = request.getStatement();
		List<String> names = new ArrayList<String>();
		for (ParameterNode parameter : statement.getTree().getParameters()) {
			names.add(parameter.getName());
		}
		return new PreparedQuery(getConnection().prepareStatement(statement.getJdbcSql()), names);
	}

	/**
	 * Binds each ? from the parameter of the same name (ignoring case), runs the statement and gives its rows
	 * or update count.
	 */
	public RowReader executeQuery(PreparedQuery query, ParameterList parameters, int maxRows) throws Exception {
		PreparedStatement statement = query.statement;
		for (int i = 0; i < query.names.size(); i++) {
			QueryParameter found = null;
			for (QueryParameter parameter : parameters) {
				if (parameter.getName().equalsIgnoreCase(query.names.get(i))) {
					found = parameter;
					break;
				}
			}
			if (found == null) {
				throw new DriverException("QueryProcessor", "No value for the parameter " + query.names.get(i) + ".");
			}
			statement.setObject(i + 1, found.getValue());
		}
		statement.setMaxRows(maxRows);
		statement.execute();
		return new RowReader(statement);
	}
}
