/*
 * Holds a PLCF table whose entries are either empty or one int each, as chosen by elementSize.
 * readFrom seeks to range.left and lets PlcReader pass each range to readRange, which adds the
 * start position once and then one entry per range. writeRecords writes all positions as ints,
 * followed by the int or RecordWritable elements.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.PlcfTable;

class PlcfIntegerList extends PlcfTable implements PlcfEntryReader
{
	private int elementSize;
	PlcfIntegerList(final int elementSize)
	{
		this.elementSize = elementSize;
	}
	protected Object readElement(final BinaryReader reader)
	{
		Object value;
		// Only sizes 0 and 4 are read here: 0 yields null entries and 4 yields one int; any other
		// size throws.
		switch (elementSize)
		{
			case 0:
			{
				value = null;
				break;
			}
			case 4:
			{
				value = reader.readInt();
				break;
			}
			default:
			{
				throw new IllegalStateException("You need to override this method to read PLCF data.");
			}
		}
		return value;
	}
	@Override
	public void readRange(final BinaryReader reader, final int position, final int length)
	{
		if (this.getCount() == 0)
		{
			this.addPosition(position);
		}
		this.addEntry(length, this.readElement(reader));
	}
	void readFrom(final BinaryReader reader, final RowColPair range)
	{
		reader.getStream().seek(range.left);
		PlcReader.readTable(reader, range.top, elementSize, this, this.getClass().getName());
	}
	/**
	 * Adds the end position that bounds the last entry; a list without entries stays empty.
	 */
	void close(final int end)
	{
		if (this.getObjectCount() != 0)
		{
			this.addPosition(end);
		}
	}
	int writeRecords(final ByteWriter writer) throws IOException
	{
		int result = 0;
		if (this.getObjectCount() != 0)
		{
			for (int i = 0; i < this.getCount(); ++i)
			{
				writer.writeInt(this.getPosition(i));
			}
			for (int j = 0; j < this.getObjectCount(); ++j)
			{
				// Null entries, such as those read with elementSize 0, add no bytes.
				if (this.getObject(j) != null)
				{
					if (this.getObject(j) instanceof Integer)
					{
						writer.writeInt((int)this.getObject(j));
					}
					else
					{
						if (!(this.getObject(j) instanceof RecordWritable))
						{
							throw new IllegalStateException("Cannot write PLCF item because it does not expose IWritable interface.");
						}
						((RecordWritable)this.getObject(j)).write(writer);
					}
				}
			}
			result = this.totalSize();
		}
		return result;
	}
	int totalSize()
	{
		// Four bytes per position plus elementSize per entry; for example, 3 positions and 2 int
		// entries give 3*4 + 2*4 = 20.
		return this.getCount() * 4 + this.getObjectCount() * elementSize;
	}
	int elementStride()
	{
		// elementSize plus 4 when entries exist, otherwise plus 8; for example, size 4 gives 8
		// with entries and 12 without.
		return elementSize + ((this.getObjectCount() == 0) ? 8 : 4);
	}
	void shiftOffsets(final int delta)
	{
		for (int i = 0; i < this.getCount(); ++i)
		{
			this.setValue(i, (int)this.getPosition(i) * 2 + delta);
		}
	}
}
