package PelreTra;

/**
 * A reference to an address in a memory block.
 */
class MemoryReference {
	private final MemoryBlock memory;
	private final int address;

	public MemoryReference(MemoryBlock memory, int address) {
		this.memory = memory;
		this.address = address;
	}

	public int getAddress() {
		return this.address;
	}
}
