package PelreTra;

import java.time.Clock;

/**
 * Measures the milliseconds since it was made or last reset, on its clock.
 */
class TimeTracker {
	private final Clock clock;
	private long start;

	public TimeTracker(Clock clock) {
		this.clock = clock;
		reset();
	}

	public void reset() {
		this.start = this.clock.millis();
	}

	public long getElapsed() {
		return this.clock.millis() - this.start;
	}
}
