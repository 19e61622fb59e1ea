package PelreTra;

/**
 * A submitted request that does not match its test file.
 */
public class ValidationException extends TestException {
	public ValidationException(String message) {
		super("", message);
	}
}
