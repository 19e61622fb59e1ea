package PelreTra;

/**
 * Computes a scale value from a row's DataType and NumericScale columns.
 */
class CachedScaleResolver extends ComputedColumn
{
	private ColumnType cachedType;

	@Override
	public Object evaluate( QueryContext params, RowReader source )
		throws Exception 
	{
		int dataTypeValue = -1;
		int numericScale = -1;

		ColumnSchema metadata = new ColumnSchema(source.getColumns());
		int index = metadata.indexOfColumn("DataType", null);
		if (index > -1) {
			dataTypeValue = (Integer) source.getTypedValue(index, 4);
		}
		index = metadata.indexOfColumn("NumericScale", null);
		if (index > -1) {
			numericScale = PlatformInfo.toInt((String) source.getTypedValue(index, 12), -1);
		}

		// Listed decimal-like types report the parsed scale, listed integer types report 0,
		// anything else or a missing scale gives null.
		if (numericScale > -1) {
			switch (dataTypeValue) {
			case 8:
			case 6:
			case 3:
			case 2:
				return Integer.valueOf(numericScale);
			case 4:
			case 5:
			case -5:
			case -6:
				return Integer.valueOf(0);
			}
		}
		return null;
	}

	@Override
	public ColumnType getDataType(QueryContext params)throws Exception{

		// The type is built once and reused for later calls.
		if (this.cachedType == null) {
			int[] numArr = TypeDefaults.getTypeInfo(params.getDialect(), 4, null, null, null,
					false);
			this.cachedType = new ColumnType(4, numArr[0], numArr[1], numArr[2]);
		}
		return this.cachedType;
	}
}
