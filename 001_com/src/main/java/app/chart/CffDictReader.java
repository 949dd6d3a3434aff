/*
 * Walks a CFF DICT byte array with a cursor and collects operands until an operator arrives, then
 * files them in dict under that operator.
 */
package app.chart;

import java.util.ArrayList;

class CffDictReader
{
	private int position;
	private ArrayList operands = new ArrayList();
	private IntObjectMap dict = new IntObjectMap();
	private byte[] data;
	public CffDictReader(byte[] data)
	{
		this.data = data;
	}
	public byte readByte()
	{
		if (this.position >= data.length)
			throw new IllegalStateException("Invalid CFF DICT data.");
		return this.data[this.position++];
	}
	public void addDouble(double value)
	{
		ListUtils.add(this.operands, value);
	}
	public void addInt(int value)
	{
		ListUtils.add(this.operands, value);
	}
	public IntObjectMap getDict()
	{
		return this.dict;
	}
	public void storeOperator(int operator)
	{
		this.dict.put(operator, this.operands);
		// A fresh list is started so the stored operand list is not extended by later operands.
		this.operands = new ArrayList();
	}
	public boolean isAtEnd()
	{
		return this.position >= this.data.length;
	}
}
