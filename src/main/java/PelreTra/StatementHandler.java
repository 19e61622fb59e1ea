/*
 * Base for handlers of one parsed statement; the constructor reads the logger from the context, so
 * the context must not be null.
 */
package PelreTra;

/**
 * Handles one parsed statement in a handler context.
 */
abstract class StatementHandler {
	protected ParsedStatement statement;
	protected HandlerContext context;
	protected Logger logger;

	protected StatementHandler(ParsedStatement statement, HandlerContext context) {
		this.statement = statement;
		this.context = context;
		this.logger = context.getLogger();
	}

	public abstract HandlerResult submit(SchemaChunks schemaChunks) throws Exception;
}
