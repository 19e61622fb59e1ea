package PelreTra;

/**
 * A test run that is stopped and passed on unchanged rather than reported as a failed validation.
 */
public class AbortException extends TestException {
	public AbortException(String source, String message) {
		super(source, message);
	}
}
