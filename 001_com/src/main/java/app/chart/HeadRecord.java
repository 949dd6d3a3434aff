/*
 * Holds the font header as package-visible fields. The static read fills a new record from a
 * StreamReader, and writeTo sends the same fields to a StreamWriter using the swapped helpers.
 */
package app.chart;

import java.io.IOException;

/**
 * The font header ('head', 54 bytes). HeadTable has the 36-byte 'hhea' layout, so it does not fit
 * here. Fields are read and written in the same order.
 */
class HeadRecord extends FontTableWriter
{
	long version;
	long fontRevision;
	long checkSumAdjustment;
	long magicNumber;
	int flags;
	int unitsPerEm;
	long created;
	long modified;
	short xMin;
	short yMin;
	short xMax;
	short yMax;
	int macStyle;
	int lowestRecPpem;
	short fontDirectionHint;
	short indexToLocFormat;
	short glyphDataFormat;

	/**
	 * Builds a fresh record on every call. It consumes the stream from its current position, so
	 * the caller must first place the stream at the table's start.
	 */
	static HeadRecord read(StreamReader s)
	{
		HeadRecord head = new HeadRecord();
		head.version = s.readSwappedLong();
		head.fontRevision = s.readSwappedLong();
		head.checkSumAdjustment = s.readSwappedLong();
		head.magicNumber = s.readSwappedLong();
		// Unsigned 16-bit reads go into int fields, so a value above 32767 stays positive.
		head.flags = s.readSwappedUnsignedShort();
		head.unitsPerEm = s.readSwappedUnsignedShort();
		// readSwappedUnsignedInt reads the 8-byte dates.
		head.created = s.readSwappedUnsignedInt();
		head.modified = s.readSwappedUnsignedInt();
		head.xMin = s.readSwappedShort();
		head.yMin = s.readSwappedShort();
		head.xMax = s.readSwappedShort();
		head.yMax = s.readSwappedShort();
		head.macStyle = s.readSwappedUnsignedShort();
		head.lowestRecPpem = s.readSwappedUnsignedShort();
		head.fontDirectionHint = s.readSwappedShort();
		head.indexToLocFormat = s.readSwappedShort();
		head.glyphDataFormat = s.readSwappedShort();
		return head;
	}

	/**
	 * Any IOException from the writer propagates unchanged. Changing the order of the calls below
	 * changes the byte layout that is produced.
	 */
	@Override
	void writeTo(StreamWriter s) throws IOException
	{
		s.writeSwappedUnsignedInt(version);
		s.writeSwappedUnsignedInt(fontRevision);
		s.writeSwappedUnsignedInt(checkSumAdjustment);
		s.writeSwappedUnsignedInt(magicNumber);
		// The int fields go back through writeSwappedShort, the same 16-bit slots the reader
		// filled.
		s.writeSwappedShort(flags);
		s.writeSwappedShort(unitsPerEm);
		s.writeSwappedLong(created);
		s.writeSwappedLong(modified);
		s.writeSwappedShort(xMin);
		s.writeSwappedShort(yMin);
		s.writeSwappedShort(xMax);
		s.writeSwappedShort(yMax);
		s.writeSwappedShort(macStyle);
		s.writeSwappedShort(lowestRecPpem);
		s.writeSwappedShort(fontDirectionHint);
		s.writeSwappedShort(indexToLocFormat);
		s.writeSwappedShort(glyphDataFormat);
	}
}
