package PelreTra;

/**
 * Checked failure of a scripted test run; the source names the part that failed.
 */
public class TestException extends Exception {
	public TestException(String source, String message) {
		super(message);
	}
}
