/*
 * Applies one generated UPDATE per input row, setting the non-key target columns, matching rows on
 * the key columns and adding up the update counts. buildWhereClause writes the statement with
 * parameters named "@p" plus the target column index. execute parses that statement and maps each
 * parameter back through the index list to a source column. Then for each row it fills the
 * parameters, prepares, runs and closes the query. The whole run holds the connection lock and
 * brackets the work with enterTable/exitTable. When options.useTransaction is set, it turns off
 * auto-commit, commits after the last row and rolls back on failure.
 */
package PelreTra;

class DuplicateRowUpdateCommand
  extends BatchUpdateCommand
{
  public DuplicateRowUpdateCommand(QueryProcessor queryProcessor, DatabaseFeatures databaseFeatures, int commandTimeout)
  {
    super(queryProcessor, databaseFeatures, commandTimeout);
  }
  
  @Override
  public UpdateResult execute(RowReader rows, TableReference table, ColumnInfo[] columns, Integer[] indexes, UpdateOptions options)
    throws Exception
  {
    UpdateResult ret = new UpdateResult();
    // Holding the lock keeps this call's auto-commit switch, table bracketing and per-row queries
    // from interleaving with other users of the same connection.
    synchronized (this.connection.getLock())
    {
      String sql = buildWhereClause(table, columns, indexes);
      // Parameters are collected in the parsed tree's order, each starting with a null value that
      // is overwritten for every row.
      SqlStatement parsed = SqlStatement.parse(sql);
      ParameterList whereParms = new ParameterList();
      for (ParameterNode pr : parsed.getTree().getParameters()) {
        whereParms.add(new QueryParameter(pr.getName(), null));
      }
      
      // map each statement parameter to the position of its entry in the index list
      ColumnInfo[] sourceColumns = rows.getColumns();
      int[] paramcolcolumns = new int[whereParms.size()];
      // For each parameter, finds the j where "@p" + indexes[j] equals its name, ignoring case;
      // for example, indexes [2, -1, 0] and parameter "@p0" give j = 2.
      for (int i = 0; i < whereParms.size(); i++)
      {
        QueryParameter parm = whereParms.get(i);
        paramcolcolumns[i] = -1;
        for (int j = 0; j < indexes.length; j++) {
          if (PlatformInfo.equalsIgnoreCase(parm.getName(), "@p" + indexes[j]))
          {
            paramcolcolumns[i] = j;
            break;
          }
        }
        
      }
      
      int[] srccolumns = new int[columns.length];
      // For each target column, the position of the source column of the same name (or -1).
      for (int i = 0; i < columns.length; i++) {
        srccolumns[i] = ColumnLookup.indexOf(rows.getColumns(), columns[i]
          .getName(), options.ignoreCase);
      }
      
      QueryRequest query = new QueryRequest(parsed, 1);
      // Captured before auto-commit is switched off so the finally block can put it back.
      boolean restorecommit = this.connection.getAutoCommit();
      if (options.useTransaction)
        this.connection.setAutoCommit(false);
      this.connection.enterTable(table);
      try
      {
        while (rows.next()) {
          PreparedQuery prepared = null;
          RowReader rdr = null;
          try
          {
            StringBuilder sb = null;
            for (int i = 0; i < paramcolcolumns.length; i++)
            {
              QueryParameter parm = whereParms.get(i);
              // Chain: parameter, then position in indexes, then target column index, then source
              // column position; a target with no same-named source column binds null.
              int colindex = srccolumns[indexes[paramcolcolumns[i]].intValue()];
              Object obj = null;
              ColumnInfo col = null;
              if (colindex != -1)
              {
                col = sourceColumns[colindex];
                obj = rows.getValue(colindex);
              }
              parm.setValue(obj);
              
              // The log text is assembled only when a logger is set.
              if (logger != null)
              {
                if (sb == null) {
                  sb = new StringBuilder();
                } else {
                  sb.append(", ");
                }
                if (col == null) {
                  sb.append(TextFormatter.format("[Parameter Column:{0}, DataType:{1}, Value:{2}]", new Object[] {
                    parm.getName(), "<UNKNOWN>", "<NULL>" }));
                } else {
                  sb.append(TextFormatter.format("[Parameter Column:{0}, DataType:{1}, Value:{2}]", new Object[] {
                    col.getName(), Integer.valueOf(col.getDataType()), obj == null ? 
                    "<NULL>" : obj }));
                }
              }
            }
            if (logger != null) {
              logger.log(5, "[ |Q-Id]\t[SQL |Transc] ", TextFormatter.format("Prepared Parameters: {0}.", new Object[] { sb.toString() }), "SQL ", "Transc");
            }
            
            // The query is prepared anew for each row, and the finally block closes both the
            // reader and the prepared query, even on failure.
            prepared = this.connection.prepare(query);
            rdr = this.connection.executeQuery(prepared, whereParms, 0);
            ret.affectedRows += rdr.getUpdateCount();
          }
          catch (Exception e) {
            if (logger != null)
              logger.log(2, "", "[ |Q-Id]\t[{1}|{2}] Updating duplicate row is failed. Error:{0}", new String[] {
              PlatformInfo.messageOf(e), "SQL ", "Transc" }, "SQL ", "Transc");
            // Rethrowing stops at the failing row; the outer catch then rolls back when a
            // transaction is in use.
            throw e;
          } finally {
            if (rdr != null) {
              rdr.close();
            }
            if (prepared != null) {
              prepared.close();
            }
          }
        }
        if (options.useTransaction)
          this.connection.commit(); 
      } catch (Exception e) { if (options.useTransaction)
          this.connection.rollback();
        throw e;
      } finally {
        this.connection.exitTable(table);
        // Auto-commit is restored only if it was on before and this call turned it off.
        if ((options.useTransaction) && (restorecommit)) {
          restoreAutoCommit();
        }
      }
      if (logger != null)
        logger.log(5, "", "[ |Q-Id]\t[{1}|{2}] Updating duplicate row is successful. Effected Row: {0}", new String[] { 
          ret.affectedRows + "", "SQL ", "Transc" }, "SQL ", "Transc");
    }
    return ret;
  }
  
  @Override
  protected String buildStatement(TableReference table, ColumnInfo[] columns, Integer[] indexes, UpdateOptions options)
    throws Exception
  {
    // Returns null; execute builds its SQL through buildWhereClause instead.
    return null;
  }
  
  protected String buildWhereClause(TableReference table, ColumnInfo[] targetColumns, Integer[] indexes) throws Exception
  {
    UpdateStatement update = new UpdateStatement(null);
    NodeList<ColumnNode> columns = new NodeList();
    Condition condition = null;
    // key columns go into the condition, all other columns are set
    for (int i = 0; i < indexes.length; i++) {
      // Entries of -1 have no target column and are skipped, so they get no parameter.
      if (indexes[i].intValue() != -1)
      {
        ColumnInfo col = targetColumns[indexes[i].intValue()];
        if (col.isKey())
        {
          Comparison comparison = new Comparison(new SqlColumn(col.getName()), ComparisonOperator.EQUAL, new ParameterNode("@p" + indexes[i]));
          // Key comparisons are chained with AND in index order; with no key column the condition
          // stays null.
          if (condition == null) {
            condition = comparison;
          } else
            condition = new CompoundCondition(condition, LogicalOperator.And, comparison);
        }
        else {
          SqlColumn assignment = new SqlColumn(col.getName(), new ParameterNode("@p" + indexes[i]));
          columns.add(assignment);
        }
      }
    }
    update.setColumns(columns);
    update.setTable(table);
    update.setCondition(condition);
    SqlWriter writer = SqlWriter.create();
    writer.write(update);
    return writer.toSql();
  }
}
