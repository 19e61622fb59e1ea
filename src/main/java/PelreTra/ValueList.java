/*
 * Wraps a raw Vector holding mixed values, with typed add methods that box primitives before
 * storing them.
 */
package PelreTra;

import java.util.Vector;

class ValueList
{
	protected Vector values;

	public ValueList()
	{
		this.values = new Vector();
	}

	public boolean isEmpty() {
		return this.values.isEmpty();
	}

	public int size() {
		return this.values.size();
	}

	public void setSize(int size) {
		// Vector.setSize pads with nulls or cuts off the tail.
		this.values.setSize(size);
	}

	public void clear()
	{
		this.values.clear();
	}

	public void addAll(ValueList other)
	{
		this.values.addAll(other.values);
	}

	public void addInt(int value)
	{
		this.values.add(new Integer(value));
	}

	public void addLong(long value)
	{
		this.values.add(new Long(value));
	}

	public void addBoolean(boolean value)
	{
		this.values.add(new Boolean(value));
	}

	public void setBoolean(int index, boolean value)
	{
		// The index must already exist; an index at or past the current size throws
		// ArrayIndexOutOfBoundsException.
		this.values.setElementAt(new Boolean(value), index);
	}

	public void add(Object value)
	{
		this.values.add(value);
	}

	public void setObject(int index, Object value)
	{
		this.values.setElementAt(value, index);
	}

	/**
	 * Takes the value before the index, unlike setObject; later elements shift up by one.
	 */
	public void insertObject(Object value, int index)
	{
		this.values.insertElementAt(value, index);
	}
}
