/*
 * Views a fixed spot in a MemoryBlock as two char slots at offset and offset + 1, followed by a
 * reference stored as a long at offset + 2. Reads and writes go straight to the block, so copies
 * made by duplicate share the same storage.
 */
package PelreTra;

class MemoryCell
{
	private MemoryBlock memory;
	int offset;

	public MemoryCell(MemoryBlock memory, int offset)
	{
		this.memory = memory;
		this.offset = offset;
	}

	public MemoryCell duplicate()
	{
		return new MemoryCell(this.memory, this.offset);
	}

	public short readFirstShort()
	{
		// The char is cast back to short, so a stored -1 reads as -1 again.
		return (short) this.memory.getChar(this.offset);
	}

	public void writeFirstShort(short value)
	{
		this.memory.putChar(this.offset, (char) value);
	}

	public short readSecondShort()
	{
		return (short) this.memory.getChar(this.offset + 1);
	}

	public void writeSecondShort(short value)
	{
		this.memory.putChar(this.offset + 1, (char) value);
	}

	public void addToSecondShort(short value)
	{
		// Wraps on overflow: 32767 plus 1 is stored as -32768.
		writeSecondShort((short) (readSecondShort() + value));
	}

	public MemoryReference readRef()
	{
		// The long is narrowed to int before the zero check.
		int address = (int) this.memory.getLong(this.offset + 2);

		// an address of 0 stands for no reference
		if (address == 0) return null;

		return new MemoryReference(this.memory, address);
	}

	public void writeRef(MemoryReference reference)
	{
		// null is written as 0, which readRef turns back into null.
		this.memory.putLong(this.offset + 2, reference == null ? 0L : reference.getAddress());
	}

	public MemoryView asView()
	{
		return new MemoryView(this.memory, this.offset);
	}
}
