package PelreTra;

/**
 * A formatter called as a function whose arguments are all text.
 */
public abstract class FunctionFormatter {
	public abstract String apply(String[] args) throws DriverException;
}
