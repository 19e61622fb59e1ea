package PelreTra;

/**
 * Holds the formatter that relative ranges format their dates with.
 */
class RangeContext {
	private final DateTimeFormatter formatter;

	public RangeContext(DateTimeFormatter formatter) {
		this.formatter = formatter;
	}

	public DateTimeFormatter getFormatter() {
		return this.formatter;
	}
}
