package PelreTra;

/**
 * The result of submitting a statement, telling whether it gave a result set.
 */
class SubmitResult extends HandlerResult {
	private final ParsedStatement statement;
	private final HandlerContext context;
	private final boolean hasResultSet;

	public SubmitResult(ParsedStatement statement, HandlerContext context, boolean hasResultSet) {
		this.statement = statement;
		this.context = context;
		this.hasResultSet = hasResultSet;
	}

	public ParsedStatement getStatement() {
		return this.statement;
	}
}
