package PelreTra;

/**
 * Base of the commands that update a target table from a batch of source rows.
 */
public abstract class BatchUpdateCommand {
	protected QueryProcessor connection;
	protected Logger logger;

	public BatchUpdateCommand(QueryProcessor queryProcessor, DatabaseFeatures databaseFeatures, int commandTimeout) {
		this.connection = queryProcessor;
		this.logger = queryProcessor.getLogger();
	}

	public abstract UpdateResult execute(RowReader rows, TableReference table, ColumnInfo[] columns, Integer[] indexes,
			UpdateOptions options) throws Exception;

	protected abstract String buildStatement(TableReference table, ColumnInfo[] columns, Integer[] indexes,
			UpdateOptions options) throws Exception;

	/**
	 * Turns auto-commit back on after a transaction.
	 */
	protected void restoreAutoCommit() throws java.sql.SQLException {
		this.connection.setAutoCommit(true);
	}
}
