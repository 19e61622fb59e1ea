/*
 * A column reference that also carries an optional alias, keeping its own copies of the column and
 * table names next to the ones handed to SqlColumn.
 */
package PelreTra;

public class AliasedColumn
  extends SqlColumn
{
  private String columnName;
  private String tableName;
  private String alias;
  
  public AliasedColumn(String columnName, String tableName)
  {
    // SqlColumn takes the table first and the column second, the reverse of this constructor's
    // argument order.
    super(tableName,columnName);
    this.columnName = columnName;
    this.tableName = tableName;
  }
  
  public AliasedColumn(String columnName, String tableName, String alias) {
    super(tableName,columnName);
    this.columnName = columnName;
    this.tableName = tableName;
    this.alias = alias;
  }
  
  public String getAlias()
  {
    return this.alias;
  }
  
  public void setAlias(String value)
  {
    this.alias = value;
  }
  
  public String getColumnName()
  {
    return this.columnName;
  }
  
  public String getTableName()
  {
    return this.tableName;
  }
  
  @Override
  public Object clone() {
    // Rebuilds from the inherited name and qualifier with the same alias, then copyFrom carries
    // over the remaining inherited state.
    AliasedColumn copy = new AliasedColumn(getName(), 
      getQualifier(), this.alias);
    copy.copyFrom(this);
    return copy;
  }
}
