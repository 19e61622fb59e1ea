package PelreTra;

/**
 * Range of allowed sizes in bits, from a minimum to a maximum in steps of a skip.
 */
public class SizeRange {
	private final int min;
	private final int max;
	private final int skip;

	public SizeRange(int min, int max, int skip) {
		this.min = min;
		this.max = max;
		this.skip = skip;
	}

	/**
	 * A skip of zero allows the minimum alone.
	 */
	boolean allows(int size) {
		if (size < this.min || size > this.max) {
			return false;
		}
		return this.skip == 0 ? size == this.min : (size - this.min) % this.skip == 0;
	}
}
