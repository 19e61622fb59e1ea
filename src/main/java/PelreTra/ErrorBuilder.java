package PelreTra;

/**
 * Builds a DriverException whose message is a pattern filled with its arguments.
 */
public final class ErrorBuilder {
	private ErrorBuilder() {
	}

	public static DriverException create(String source, String message, Object[] args) {
		return new DriverException(source, TextFormatter.format(message, args));
	}
}
