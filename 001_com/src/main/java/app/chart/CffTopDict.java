/*
 * Wraps the operator-to-operand-list map of a CFF top DICT with typed getters and setters. Getters
 * fall back to 0 when an operator is absent, setters create a zero-filled list first, and toBytes
 * encodes through CffDictCodec.
 */
package app.chart;

import java.io.IOException;
import java.util.ArrayList;

class CffTopDict
{
	private IntObjectMap dict;
	public CffTopDict(IntObjectMap dict)
	{
		this.dict = dict;
	}
	private int getIntOr(int operator, int index, int defaultValue)
	{
		// Operands must be Integer here; a Double operand fails the cast, and an index past the
		// list end throws.
		int ret = defaultValue;
		ArrayList list = (ArrayList)this.dict.get(operator);
		if (list != null)
			ret = ((Integer)list.get(index)).intValue();
		return ret;
	}
	private void initArray(int operator, int length)
	{
		// The list is built from a fresh int array of the given length, whose elements are all 0.
		ArrayList operands = ListUtils.toList(new int[length]);
		this.dict.add(operator, operands);
	}
	/**
	 * For example, setPrivateSize(50) on an empty entry gives [0, 50], and a later
	 * setPrivateOffset(200) gives [200, 50].
	 */
	private void setElement(int operator, int value, int index, int defaultCount)
	{
		if (!this.dict.containsKey(operator))
			initArray(operator, defaultCount);
		((ArrayList)this.dict.get(operator)).set(index, value);
	}
	private void setValue(int operator, int value)
	{
		setElement(operator, value, 0, 1);
	}
	private void clearEntry(int operator)
	{
		this.dict.remove(operator);
	}
	public int encodedLength() throws IOException
	{
		// Encodes the whole dict on each call, so the result reflects the current values.
		return toBytes().length;
	}
	public void setEncoding(int value)
	{
		setValue(16, value);
	}
	public void writeTo(StreamWriter writer) throws IOException
	{
		CffDictCodec.write(writer, this);
	}
	public void setCharset(int value)
	{
		setValue(15, value);
	}
	public byte[] toBytes() throws IOException
	{
		ByteArrayBuffer ms = new ByteArrayBuffer();
		try
		{
			writeTo(new StreamWriter(ms));
			return ms.toByteArray();
		}
		finally
		{
			ms.close();
		}
	}
	public IntObjectMap getDict()
	{
		return this.dict;
	}
	public void setCharStrings(int value)
	{
		setValue(17, value);
	}
	public int getEncoding()
	{
		return getIntOr(16, 0, 0);
	}
	public void setPrivateSize(int value)
	{
		// Size and offset share operator 18: size at index 1, offset at index 0.
		setElement(18, value, 1, 2);
	}
	public void clearEncoding()
	{
		clearEntry(16);
	}
	public void setPrivateOffset(int value)
	{
		setElement(18, value, 0, 2);
	}
	public int getCharset()
	{
		return getIntOr(15, 0, 0);
	}
	public void setSubrsOffset(int value)
	{
		setValue(19, value);
	}
	public void clearCharset()
	{
		clearEntry(15);
	}
	public void setMiscA(int value)
	{
		setValue(1236, value);
	}
	public int getCharStrings()
	{
		return getIntOr(17, 0, 0);
	}
	public void setMiscB(int value)
	{
		setValue(1237, value);
	}
	public int getPrivateSize()
	{
		return getIntOr(18, 1, 0);
	}
	public int getPrivateOffset()
	{
		return getIntOr(18, 0, 0);
	}
	public void clearPrivate()
	{
		clearEntry(18);
	}
	public boolean isCid()
	{
		// Presence alone counts; the operand values are not inspected.
		return this.dict.containsKey(1230);
	}
	public int getSubrsOffset()
	{
		return getIntOr(19, 0, 0);
	}
	public void clearSubrs()
	{
		clearEntry(19);
	}
	public int getMiscA()
	{
		return getIntOr(1236, 0, 0);
	}
	public int getMiscB()
	{
		return getIntOr(1237, 0, 0);
	}
}
