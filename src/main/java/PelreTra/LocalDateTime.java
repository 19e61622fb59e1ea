package PelreTra;

/**
 * A changeable date and time without a time zone; months count from 1.
 */
class LocalDateTime {
	java.time.LocalDateTime value;

	public LocalDateTime() {
		this.value = java.time.LocalDateTime.now();
	}

	public LocalDateTime(int year, int month, int day, int hour, int minute, int second) {
		this.value = java.time.LocalDateTime.of(year, month, day, hour, minute, second);
	}

	public int getYear() {
		return this.value.getYear();
	}

	public int getMonth() {
		return this.value.getMonthValue();
	}

	/**
	 * Moves this date by the months given, keeping the day within the new month.
	 */
	public void addMonths(int months) {
		this.value = this.value.plusMonths(months);
	}
}
