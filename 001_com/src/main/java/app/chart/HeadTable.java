/*
 * Reads the font head table field by field in a fixed order, and writeTo writes the fields back in
 * that same order, so the two sequences must change together. Two fields are held as int and
 * masked to 16 bits when written.
 */
package app.chart;

import java.io.IOException;

class HeadTable extends FontTableWriter
{
	long version;
	short fontRevisionMajor;
	short fontRevisionMinor;
	short checksumFlags;
	int checksumAdjustment;
	short unitsPerEm;
	short created;
	short modified;
	short xMin;
	short yMin;
	short xMax;
	short yMax;
	short macStyle;
	short lowestRecPpem;
	short fontDirectionHint;
	short indexToLocFormat;
	int glyphDataFormat;

	HeadTable(StreamReader s)
	{
		version = s.readSwappedLong();

		// The mask keeps the low 32 bits of the version, which must equal 0x00010000; any other
		// value is rejected before the rest of the table is read.
		if ((version & (((long)65535) << 16) + 65535)
			!= (((long)1) << 16) + 0)
		{
			throw new UnsupportedOperationException(
				"Unsupported font head version.");
		}

		fontRevisionMajor = s.readSwappedShort();
		fontRevisionMinor = s.readSwappedShort();
		checksumFlags = s.readSwappedShort();
		checksumAdjustment = s.readSwappedUnsignedShort();
		unitsPerEm = s.readSwappedShort();
		created = s.readSwappedShort();
		modified = s.readSwappedShort();

		xMin = s.readSwappedShort();
		yMin = s.readSwappedShort();
		xMax = s.readSwappedShort();
		yMax = s.readSwappedShort();

		macStyle = s.readSwappedShort();
		lowestRecPpem = s.readSwappedShort();
		fontDirectionHint = s.readSwappedShort();
		indexToLocFormat = s.readSwappedShort();

		glyphDataFormat = s.readSwappedUnsignedShort();
	}

	@Override
	void writeTo(StreamWriter s) throws IOException
	{
		s.writeSwappedUnsignedInt(version);
		s.writeSwappedShort(fontRevisionMajor);
		s.writeSwappedShort(fontRevisionMinor);

		s.writeSwappedShort(checksumFlags);
		// Masking keeps only the low 16 bits of the int field, matching its two-byte slot.
		s.writeSwappedShort(checksumAdjustment & 0xffff);
		s.writeSwappedShort(unitsPerEm);

		s.writeSwappedShort(created);
		s.writeSwappedShort(modified);

		s.writeSwappedShort(xMin);
		s.writeSwappedShort(yMin);
		s.writeSwappedShort(xMax);
		s.writeSwappedShort(yMax);

		s.writeSwappedShort(macStyle);
		s.writeSwappedShort(lowestRecPpem);
		s.writeSwappedShort(fontDirectionHint);
		s.writeSwappedShort(indexToLocFormat);
		s.writeSwappedShort(glyphDataFormat & 0xffff);
	}
}
