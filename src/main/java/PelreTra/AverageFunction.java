/*
 * Works out the result type of the AVG aggregate: the type from AggregateFunction is kept for
 * decimal and date/time inputs, and every other type becomes DOUBLE, sized by the dialect defaults
 * from TypeDefaults.
 */
package PelreTra;

import java.sql.Types;
import java.util.List;

final class AverageFunction
  extends AggregateFunction
{
  private ColumnType cachedType;
  
  public AverageFunction(FunctionScope scope, List<QueryNode> parameters)
  {
    super(scope, "AVG", parameters);
  }
  
  @Override
  public ColumnType getDataType(QueryContext context)
    throws Exception
  {
    // Computed on the first call only; later calls return the cached type even when given another
    // context.
    if (this.cachedType == null) {
      ColumnType retType = super.getDataType(context);
      
      // decimal and date/time types keep their type, all others average as double
      int newType = -1;
      switch (retType.sqlType) {
      case Types.DECIMAL: 
      case Types.DATE: 
      case Types.TIME: 
      case Types.TIMESTAMP: 
        break;
      default: 
        newType = Types.DOUBLE;
      }
      
      if (newType == -1)
      {
        this.cachedType = retType;
      }
      else {
        int[] typeInfo = TypeDefaults.getTypeInfo(context.getDialect(), newType, null, null, null, false);
        this.cachedType = new ColumnType(newType, typeInfo[0], typeInfo[1], typeInfo[2]);
      }
    }
    
    return this.cachedType;
  }
}
