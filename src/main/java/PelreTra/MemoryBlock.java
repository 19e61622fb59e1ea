package PelreTra;

import java.nio.ByteBuffer;

/**
 * A block of memory addressed in 16-bit units, holding chars and longs.
 */
class MemoryBlock {
	private final ByteBuffer buffer;

	public MemoryBlock(int size) {
		this.buffer = ByteBuffer.allocate(size * 2);
	}

	public char getChar(int index) {
		return this.buffer.getChar(index * 2);
	}

	public void putChar(int index, char value) {
		this.buffer.putChar(index * 2, value);
	}

	public long getLong(int index) {
		return this.buffer.getLong(index * 2);
	}

	public void putLong(int index, long value) {
		this.buffer.putLong(index * 2, value);
	}
}
