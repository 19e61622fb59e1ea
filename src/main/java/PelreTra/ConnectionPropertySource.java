package PelreTra;

/**
 * Source of a connection property table, read through getProperties.
 */
public interface ConnectionPropertySource {
	public String[] getProperties();
}
