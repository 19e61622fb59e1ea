package PelreTra;

/**
 * Updates one row per source row, matching key columns by parameter.
 */
class DuplicateRowUpdateCommand
  extends BatchUpdateCommand
{
  public DuplicateRowUpdateCommand(QueryProcessor queryProcessor, DatabaseFeatures databaseFeatures, int commandTimeout)
  {
    super(queryProcessor, databaseFeatures, commandTimeout);
  }
  
  @Override
  public UpdateResult execute(RowReader TableId, TableReference key, ColumnInfo[] results, Integer[] statement, UpdateOptions parms)
    throws Exception
  {
    UpdateResult ret = new UpdateResult();
    // All work holds the connection lock so no other command interleaves.
    synchronized (this.connection.getLock())
    {
      String str = buildWhereClause(key, results, statement);
      SqlStatement wherePr = SqlStatement.parse(str);
      ParameterList whereParms = new ParameterList();
      for (ParameterNode pr : wherePr.getTree().getParameters()) {
        whereParms.add(new QueryParameter(pr.getName(), null));
      }
      
      // map each statement parameter to the position of its entry in the index list
      ColumnInfo[] destcolumns = TableId.getColumns();
      // Entry stays -1 when no index matches a parameter name.
      int[] paramcolcolumns = new int[whereParms.size()];
      for (int i = 0; i < whereParms.size(); i++)
      {
        QueryParameter parm = whereParms.get(i);
        paramcolcolumns[i] = -1;
        for (int j = 0; j < statement.length; j++) {
          if (PlatformInfo.equalsIgnoreCase(parm.getName(), "@p" + statement[j]))
          {
            paramcolcolumns[i] = j;
            break;
          }
        }
        
      }
      
      int[] srccolumns = new int[results.length];
      // For each target column, the position of the source column of the same name (or -1).
      for (int i = 0; i < results.length; i++) {
        srccolumns[i] = ColumnLookup.indexOf(TableId.getColumns(), results[i]
          .getName(), parms.ignoreCase);
      }
      
      QueryRequest trans = new QueryRequest(wherePr, 1);
      // The original auto-commit is restored afterwards only if it was on and a transaction was
      // used.
      boolean restorecommit = this.connection.getAutoCommit();
      if (parms.useTransaction)
        this.connection.setAutoCommit(false);
      // enterTable is always paired with exitTable in the finally block.
      this.connection.enterTable(key);
      try
      {
        while (TableId.next()) {
          PreparedQuery re = null;
          RowReader rdr = null;
          try
          {
            StringBuilder sb = null;
            for (int i = 0; i < paramcolcolumns.length; i++)
            {
              QueryParameter parm = whereParms.get(i);
              // A source column not found leaves the parameter null.
              int colindex = srccolumns[statement[paramcolcolumns[i]].intValue()];
              Object obj = null;
              ColumnInfo col = null;
              if (colindex != -1)
              {
                col = destcolumns[colindex];
                obj = TableId.getValue(colindex);
              }
              parm.setValue(obj);
              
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
            
            re = this.connection.prepare(trans);
            // Each row runs the same prepared statement with fresh parameter values; update counts
            // add up.
            rdr = this.connection.executeQuery(re, whereParms, 0);
            ret.affectedRows += rdr.getUpdateCount();
          }
          catch (Exception e) {
            if (logger != null)
              logger.log(2, "", "[ |Q-Id]\t[{1}|{2}] Updating duplicate row is failed. Error:{0}", new String[] {
              PlatformInfo.messageOf(e), "SQL ", "Transc" }, "SQL ", "Transc");
            throw e;
          } finally {
            if (rdr != null) {
              rdr.close();
            }
            if (re != null) {
              re.close();
            }
          }
        }
        // Commit happens only after every row succeeds; any exception rolls back all rows.
        if (parms.useTransaction)
          this.connection.commit(); 
      } catch (Exception e) { if (parms.useTransaction)
          this.connection.rollback();
        throw e;
      } finally {
        this.connection.exitTable(key);
        if ((parms.useTransaction) && (restorecommit)) {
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
  protected String buildStatement(TableReference TableId, ColumnInfo[] key, Integer[] results, UpdateOptions statement)
    throws Exception
  {
    // Returns null; execute builds its SQL through buildWhereClause instead.
    return null;
  }
  
  protected String buildWhereClause(TableReference defaultSchema, ColumnInfo[] condition, Integer[] statement) throws Exception
  {
    UpdateStatement sel = new UpdateStatement(null);
    NodeList<ColumnNode> columns = new NodeList();
    Condition f = null;
    // key columns go into the condition, all other columns are set
    for (int i = 0; i < statement.length; i++) {
      // An index of -1 marks a column left out of the statement.
      if (statement[i].intValue() != -1)
      {
        ColumnInfo col = condition[statement[i].intValue()];
        if (col.isKey())
        {
          Comparison a = new Comparison(new SqlColumn(col.getName()), ComparisonOperator.EQUAL, new ParameterNode("@p" + statement[i]));
          if (f == null) {
            f = a;
          } else
            f = new CompoundCondition(f, LogicalOperator.And, a);
        }
        else {
          SqlColumn schemaSelector = new SqlColumn(col.getName(), new ParameterNode("@p" + statement[i]));
          columns.add(schemaSelector);
        }
      }
    }
    sel.setColumns(columns);
    sel.setTable(defaultSchema);
    // With no key column the condition stays null.
    sel.setCondition(f);
    SqlWriter nodes = SqlWriter.create();
    nodes.write((WritableNode) sel);
    return nodes.toSql();
  }
}
