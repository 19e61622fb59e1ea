package PelreTra;

/**
 * Source of a connection property table as one flat array of 15 slots per property.
 */
public interface ConnectionPropertiesProvider {
	public String[] getConnectionProperties();
}
