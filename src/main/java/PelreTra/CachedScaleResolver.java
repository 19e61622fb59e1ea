package PelreTra;

import java.sql.Types;

/**
 * Computes a scale value from a row's DataType and NumericScale columns.
 */
class CachedScaleResolver extends ComputedColumn
{
	private ColumnType cachedType;

	@Override
	public Object evaluate( QueryContext context, RowReader source )
		throws Exception 
	{
		int dataTypeValue = -1;
		int numericScale = -1;

		ColumnSchema metadata = new ColumnSchema(source.getColumns());
		int index = metadata.indexOfColumn("DataType", null);
		if (index > -1) {
			dataTypeValue = (Integer) source.getTypedValue(index, Types.INTEGER);
		}
		index = metadata.indexOfColumn("NumericScale", null);
		if (index > -1) {
			numericScale = PlatformInfo.toInt((String) source.getTypedValue(index, Types.VARCHAR), -1);
		}

		// Listed decimal-like types report the parsed scale, listed integer types report 0,
		// anything else or a missing scale gives null.
		if (numericScale > -1) {
			switch (dataTypeValue) {
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.DECIMAL:
			case Types.NUMERIC:
				return Integer.valueOf(numericScale);
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.BIGINT:
			case Types.TINYINT:
				return Integer.valueOf(0);
			}
		}
		return null;
	}

	@Override
	public ColumnType getDataType(QueryContext context)throws Exception{

		// The type is built once and reused for later calls.
		if (this.cachedType == null) {
			int[] typeInfo = TypeDefaults.getTypeInfo(context.getDialect(), Types.INTEGER, null, null, null,
					false);
			this.cachedType = new ColumnType(Types.INTEGER, typeInfo[0], typeInfo[1], typeInfo[2]);
		}
		return this.cachedType;
	}
}
