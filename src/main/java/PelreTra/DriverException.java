package PelreTra;

/**
 * Checked failure of a driver part, naming the part it came from.
 */
public class DriverException extends Exception {
	private final String source;

	public DriverException(String source, String message) {
		super(message);
		this.source = source;
	}

	public String getSource() {
		return this.source;
	}
}
