package PelreTra;

/**
 * What a statement handler works with: its logger.
 */
class HandlerContext {
	private final Logger logger;

	public HandlerContext(Logger logger) {
		this.logger = logger;
	}

	public Logger getLogger() {
		return this.logger;
	}
}
