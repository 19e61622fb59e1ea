/*
 * Keeps only the submitted statement; the context and result-set flag given to the constructor are
 * not stored.
 */
package PelreTra;

/**
 * The result of submitting a statement.
 */
class SubmitResult extends HandlerResult {
	private final ParsedStatement statement;

	public SubmitResult(ParsedStatement statement, HandlerContext context, boolean hasResultSet) {
		this.statement = statement;
	}

	public ParsedStatement getStatement() {
		return this.statement;
	}
}
