/*
 * Pairs a name with a connection context; both references are final and set only in the
 * constructor.
 */
package PelreTra;

public final class ConnectionHolder {
	private final String name;
	private final ConnectionContext connection;

	public ConnectionHolder(String name, ConnectionContext connection) {
		this.name = name;
		this.connection = connection;
	}

	public String getName() {
		return this.name;
	}

	public ConnectionContext getConnection() {
		return this.connection;
	}
}
