package PelreTra;

/**
 * The kinds of statement that SqlStatement parses.
 */
public enum StatementType {
	INSERT, UPSERT, UPDATE, DELETE
}
