package PelreTra;

/**
 * Builds a query node for the given connection.
 */
public abstract interface CommandFactory {
	public abstract QueryNode create(ConnectionContext connection)
			throws Exception;
}
