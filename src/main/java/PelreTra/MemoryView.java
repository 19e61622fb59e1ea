package PelreTra;

/**
 * A view of a memory block from an offset.
 */
class MemoryView {
	public MemoryView(MemoryBlock memory, int offset) {
	}
}
