/*
 * Extends the bitmap info header with four 32-bit offsets, a data size, a 36-byte block and three
 * flag words, written after the base fields.
 */
package app.chart;

import java.io.IOException;

class CffTableHeader extends BitmapInfoHeader
{
	private long offsetA;
	private long offsetB;
	private long offsetC;
	private long offsetD;
	private int dataSize;
	private int flagsA;
	private int flagsB;
	private int flagsC;
	private byte[] guid = new byte[36];
	public CffTableHeader()
	{
	}
	@Override
	public int getSize()
	{
		return 108;
	}
	public void setDataSize(int value)
	{
		this.dataSize = value;
	}
	public void setOffsetA(long value)
	{
		this.offsetA = value;
	}
	@Override
	public void write(ByteWriter writer) throws IOException
	{
		super.write(writer);
		// Masking keeps only the low 32 bits, so an offset above 4294967295 wraps instead of
		// failing.
		writer.writeInt((int)(this.offsetA & 4294967295L));
		writer.writeInt((int)(this.offsetB & 4294967295L));
		writer.writeInt((int)(this.offsetC & 4294967295L));
		writer.writeInt((int)(this.offsetD & 4294967295L));
		writer.writeInt(getDataSize());
		// Nothing in this class fills guid or the flag fields, so they are written as zeros.
		writer.writeBytes(this.guid);
		writer.writeInt(this.flagsA);
		writer.writeInt(this.flagsB);
		writer.writeInt(this.flagsC);
	}
	public int getDataSize()
	{
		return this.dataSize;
	}
	public void setOffsetB(long value)
	{
		this.offsetB = value;
	}
	public void setOffsetC(long value)
	{
		this.offsetC = value;
	}
	public void setOffsetD(long value)
	{
		this.offsetD = value;
	}
}
