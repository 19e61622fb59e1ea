/*
 * Supplies the THIS_MONTH relative range. The start is midnight on the first of the current month
 * and the end is midnight on the first of the next month, both formatted by the context's
 * formatter as DATETIME values.
 */
package PelreTra;

class ThisMonthRange extends RelativeRange {
	public ThisMonthRange(RangeContext context) {
		super(context);
	}
	
	@Override
	public String getRangeType() {
		return "THIS_MONTH";
	}
	
	// First day of the current month.
	@Override
	public TypedValue getStart() {
		LocalDateTime date = new LocalDateTime();
		date = new LocalDateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, context.getFormatter().format(date));
	}
	
	// First day of the next month.
	@Override
	public TypedValue getEnd() {
		LocalDateTime now = new LocalDateTime();
		// The result is not assigned, so the shift must change now itself; only its year and month
		// are kept below.
		now.addMonths(1);
		
		LocalDateTime date = new LocalDateTime(now.getYear(), now.getMonth(), 1, 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, context.getFormatter().format(date));
	}
}
