/*
 * Builds a query node for a given connection context; may throw.
 */
package PelreTra;

public interface CommandFactory {
	public QueryNode create(ConnectionContext connection)
			throws Exception;
}
