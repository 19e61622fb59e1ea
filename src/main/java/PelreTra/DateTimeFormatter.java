package PelreTra;

/**
 * Formats a date and time with the pattern it is given, such as yyyy-MM-dd HH:mm:ss.
 */
class DateTimeFormatter {
	private final java.time.format.DateTimeFormatter format;

	public DateTimeFormatter(String pattern) {
		this.format = java.time.format.DateTimeFormatter.ofPattern(pattern);
	}

	public String format(LocalDateTime date) {
		return this.format.format(date.value);
	}
}
