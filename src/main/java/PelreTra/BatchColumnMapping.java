/*
 * Pairs the source columns of a write statement with target table columns and exposes the result
 * as four public arrays read by position. Every constructor funnels into the seven-argument one.
 * That constructor loads table metadata when none is given and falls back to all table columns
 * when no targets are named. It then calls init, and for each source position resolves the source
 * index through NameIndex, the lowercased target name and, when metadata exists, the target
 * ColumnInfo. It calls onColumnAdded after each position.
 */
package PelreTra;

public class BatchColumnMapping {
	/**
	 * Names of the source expressions, in statement order.
	 */
	public final String[] sourceNames;
	/**
	 * Target metadata per position; entries stay null when there is no metadata, or in
	 * case-insensitive mode when the name is not found.
	 */
	public final ColumnInfo[] targetColumns;
	/**
	 * Target names lowercased, so "CustName" is stored as "custname".
	 */
	public final String[] targetNames;
	/**
	 * Position of each source name in the NameIndex, looked up with the lowercased name; whatever
	 * indexOf returns for a miss is stored as is.
	 */
	public final int[] sourceIndexes;

	/**
	 * Builds one SqlColumn per metadata column, in metadata order, each tied to the given table.
	 */
	private static NodeList<ColumnNode> createColumns(TableReference table, ColumnSchema metadata)
			throws DriverException {
		NodeList columns = new NodeList();
		for (int i = 0; i < metadata.getColumnCount(); i++) {
			SqlColumn col = new SqlColumn(table, metadata.getColumnName(i));
			columns.add(col);
		}
		return columns;
	}

	public BatchColumnMapping(NameIndex nameLookup,
			SqlStatement statement, ConnectionConfig conf)
			throws DriverException {
		this(nameLookup, statement, conf, null, false);
	}

	public BatchColumnMapping(NameIndex nameLookup, SqlStatement statement,
			ColumnSchema metadata, ConnectionConfig conf) throws DriverException {
		this(nameLookup, statement, conf, metadata, false);
	}

	public BatchColumnMapping(NameIndex nameLookup,
			SqlStatement statement, ConnectionConfig conf, boolean caseInsensitiveMapping)
			throws DriverException {
		this(nameLookup, statement, conf, null, caseInsensitiveMapping);
	}

	public BatchColumnMapping(NameIndex nameLookup,
			SqlStatement statement, ConnectionConfig conf, ColumnSchema metadata,
			boolean caseInsensitiveMapping) throws DriverException {
		this(nameLookup, getSourceColumns(statement), getTargetColumns(statement), getTable(statement), metadata,
				conf, caseInsensitiveMapping);
	}

	public BatchColumnMapping(NameIndex nameLookup,
			NodeList<ColumnNode> sourceExpression,
			NodeList<ColumnNode> targetSearch, TableReference table, ConnectionConfig conf)
			throws DriverException {
		this(nameLookup, sourceExpression, targetSearch, table, conf, false);
	}

	public BatchColumnMapping(NameIndex nameLookup,
			NodeList<ColumnNode> sourceExpression,
			NodeList<ColumnNode> targetSearch, TableReference table, ConnectionConfig conf,
			boolean caseInsensitiveMapping) throws DriverException {
		this(nameLookup, sourceExpression, targetSearch, table, null, conf, caseInsensitiveMapping);
	}

	public BatchColumnMapping(NameIndex nameLookup,
			NodeList<ColumnNode> sourceExpression,
			NodeList<ColumnNode> targetSearch, TableReference table, ColumnSchema metadata, ConnectionConfig conf,
			boolean caseInsensitiveMapping) throws DriverException {
		// Metadata is fetched only when a table is known and the caller passed none.
		if ((table != null) && (metadata == null)) {
			metadata = MetadataProvider.getTableColumns(conf, table.getCatalog(), table.getSchema(), table.getName());
		}
		// Without explicit target columns, every column of the table is a target.
		if ((targetSearch.size() == 0) && (metadata != null)) {
			targetSearch = createColumns(table, metadata);
		}
		sourceNames = new String[sourceExpression.size()];
		targetColumns = new ColumnInfo[targetSearch.size()];
		targetNames = new String[targetSearch.size()];
		sourceIndexes = new int[targetSearch.size()];

		// Runs before any array entry is filled; because it is called from this constructor, a
		// subclass override runs before that subclass's own field initializers.
		init();
		for (int i = 0; i < sourceExpression.size(); i++) {
			sourceNames[i] = sourceExpression
					.get(i).getName();
			// Source i is paired with target i, so both lists must line up by position.
			sourceIndexes[i] = nameLookup.indexOf(sourceNames[i].toLowerCase());
			targetNames[i] = targetSearch.get(i)
					.getName().toLowerCase();
			if (metadata != null) {
				// Case-insensitive mode searches with indexOfColumn and maps a miss (-1) to null;
				// otherwise getColumnByName does the lookup.
				if (caseInsensitiveMapping) {
					int idx = metadata.indexOfColumn(targetSearch.get(i).getName(), null);
					targetColumns[i] = (idx == -1 ? 
								null : metadata.getColumn(idx));
				} else {
					targetColumns[i] = metadata.getColumnByName(targetSearch.get(i).getName());
				}					
			}
			onColumnAdded(i);
		}
	}

	// Hook for subclasses, called before the columns are mapped.
	public void init() {
	}

	// Hook for subclasses, called after the column at the given index is mapped.
	public void onColumnAdded(int index) {
	}

	/**
	 * Returns null for statement types other than the four handled; getTargetColumns and getTable
	 * behave the same way.
	 */
	private static NodeList<ColumnNode> getSourceColumns(SqlStatement statement) {
		NodeList list = null;
		if (statement.getType() == StatementType.INSERT) {
			list = statement.getInsert().getValues().getColumns();
		} else if (statement.getType() == StatementType.UPSERT) {
			list = statement.getUpsert().getValues().getColumns();
		} else if (statement.getType() == StatementType.UPDATE) {
			list = statement.getUpdate().getSelection().getColumns();
		} else if (statement.getType() == StatementType.DELETE) {
			list = statement.getDelete().getSelection().getColumns();
		}
		return list;
	}

	private static NodeList<ColumnNode> getTargetColumns(SqlStatement statement) {
		NodeList list = null;
		if (statement.getType() == StatementType.INSERT) {
			list = statement.getInsert().getColumns();
		} else if (statement.getType() == StatementType.UPSERT) {
			list = statement.getUpsert().getColumns();
		} else if (statement.getType() == StatementType.UPDATE) {
			list = statement.getUpdate().getColumns();
		} else if (statement.getType() == StatementType.DELETE) {
			// For DELETE the target list is the same selection column list used as the source
			// list.
			list = statement.getDelete().getSelection().getColumns();
		}
		return list;
	}

	private static TableReference getTable(SqlStatement statement) {
		TableReference table = null;
		if (statement.getType() == StatementType.INSERT) {
			table = statement.getInsert().getTable();
		} else if (statement.getType() == StatementType.UPSERT) {
			table = statement.getUpsert().getTable();
		} else if (statement.getType() == StatementType.UPDATE) {
			table = statement.getUpdate().getTable();
		} else if (statement.getType() == StatementType.DELETE) {
			table = statement.getDelete().getTable();
		}
		return table;
	}
}
