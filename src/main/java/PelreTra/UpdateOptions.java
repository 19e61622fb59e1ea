package PelreTra;

/**
 * How a batch update matches source columns and whether it runs in one transaction.
 */
public class UpdateOptions {
	public boolean ignoreCase;
	public boolean useTransaction;
}
