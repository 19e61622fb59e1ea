package PelreTra;

import java.util.List;

/**
 * AVG aggregate; its result type is resolved once and cached.
 */
final class AverageFunction
  extends AggregateFunction
{
  private ColumnType cachedType;
  
  public AverageFunction(FunctionScope params, List<QueryNode> parameters)
  {
    super(params, "AVG", parameters);
  }
  
  @Override
  public ColumnType getDataType(QueryContext params)
    throws Exception
  {
    if (this.cachedType == null) {
      ColumnType retType = super.getDataType(params);
      
      // decimal and date/time types keep their type, all others average as double
      int newType = -1;
      // Types 3, 91, 92 and 93 keep the argument type, every other type averages as 8.
      switch (retType.sqlType) {
      case 3: 
      case 91: 
      case 92: 
      case 93: 
        break;
      default: 
        newType = 8;
      }
      
      if (newType == -1)
      {
        this.cachedType = retType;
      }
      else {
        int[] typeInfo = TypeDefaults.getTypeInfo(params.getDialect(), newType, null, null, null, false);
        this.cachedType = new ColumnType(newType, typeInfo[0], typeInfo[1], typeInfo[2]);
      }
    }
    
    return this.cachedType;
  }
}
