package PelreTra;

/**
 * A date range relative to now, with its start and end formatted by the context.
 */
abstract class RelativeRange {
	protected RangeContext context;

	protected RelativeRange(RangeContext context) {
		this.context = context;
	}

	public abstract String getRangeType();

	public abstract TypedValue getStart();

	public abstract TypedValue getEnd();
}
