package PelreTra;

/**
 * The outcome of a batch update: the number of rows it changed.
 */
public class UpdateResult {
	public int affectedRows;
}
