package PelreTra;

/**
 * A view of a memory block from an offset.
 */
class MemoryView {
	private final MemoryBlock memory;
	private final int offset;

	public MemoryView(MemoryBlock memory, int offset) {
		this.memory = memory;
		this.offset = offset;
	}
}
