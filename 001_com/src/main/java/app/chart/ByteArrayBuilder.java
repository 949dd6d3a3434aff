/*
 * Keeps a growable byte list in buffer, with size counting the used prefix. Every add goes through
 * ensureCapacity, which calls setCapacity to copy into a larger array. Index checks run against
 * size, not buffer length, so slots past size are never read back.
 */
package app.chart;

public class ByteArrayBuilder
{
	private static byte zero;
	private static byte[] EMPTY = new byte[0];
	private int size;
	private byte[] buffer;
	public ByteArrayBuilder()
	{
		// The shared empty array is never written to, since its length is zero and ensureCapacity
		// replaces it before the first store.
		this.buffer = EMPTY;
	}
	public ByteArrayBuilder(int initialLength)
	{
		Strings.checkNonNegative(initialLength, "capacity");
		this.buffer = new byte[initialLength];
	}
	public static ByteArrayBuilder create()
	{
		return new ByteArrayBuilder(16);
	}
	private void checkRange(int index, int count)
	{
		Strings.checkNonNegative(index, "index");
		Strings.checkNonNegative(count, "count");
		if (index + count > this.size)
			throw new IllegalArgumentException("The given index or/and count specify an invalid offset length.");
	}
	private void checkIndex(int index)
	{
		Strings.checkBetween(index, 0, this.size - 1, "index");
	}
	private void ensureCapacity(int min)
	{
		if (this.buffer.length < min)
		{
			int newCapacity;
			// Growth starts at 4 and then doubles, but never below min; e.g. length 4, size 4,
			// append asks for min 5 and gets 8.
			if (this.buffer.length == 0)
				newCapacity = 4;
			else
				newCapacity = this.buffer.length * 2;
			setCapacity(newCapacity >= min ? newCapacity : min);
		}
	}
	public void append(byte item)
	{
		ensureCapacity(this.size + 1);
		this.buffer[this.size++] = item;
	}
	public void removeAt(int index)
	{
		checkIndex(index);
		// Bytes after index shift left one place and the freed last slot is reset to zero.
		this.size--;
		if (index < this.size)
			System.arraycopy(this.buffer, (index + 1), this.buffer, index, this.size - index);
		this.buffer[this.size] = zero;
	}
	public void copyTo(int sourceStartIndex, byte[] dest, int destStartIndex, int count)
	{
		checkRange(sourceStartIndex, count);
		System.arraycopy(this.buffer, sourceStartIndex, dest, destStartIndex, count);
	}
	public void setCapacity(int value)
	{
		if (value != this.buffer.length)
		{
			Strings.checkNonNegative(value, "value");
			if (value < this.size)
				throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
			// Capacity 0 reuses the shared empty array instead of allocating.
			if (value > 0)
			{
				byte[] newBuffer = new byte[value];
				if (this.size > 0)
					System.arraycopy(this.buffer, 0, newBuffer, 0, this.size);
				this.buffer = newBuffer;
			}
			else
				this.buffer = ByteArrayBuilder.EMPTY;
		}
	}
	public byte[] toArray()
	{
		byte[] tmp = new byte[this.size];
		System.arraycopy(this.buffer, 0, tmp, 0, this.size);
		return tmp;
	}
	public byte get(int index)
	{
		checkIndex(index);
		return this.buffer[index];
	}
	public int length()
	{
		return this.size;
	}
	@Override
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		// Prints the signed decimal value of each byte separated by spaces, e.g. bytes -1 and 2
		// give "-1 2".
		for (int i = 0; i < this.size; i++)
		{
			if (i != 0)
				StringBuilderUtil.appendNonNull(b, " ");
			b.append(this.buffer[i]);
		}
		return b.toString();
	}
}
