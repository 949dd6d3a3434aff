/*
 * Device record of one pixel-size byte, one max-width byte and one width byte per glyph. writeTo
 * rejects a size below that length and seeks past the slack; for example, 5 glyphs in 8 bytes skip
 * 1 byte.
 */
package app.chart;

import java.io.IOException;

class HdmxDeviceRecord
{
	byte pixelSize;
	byte maxWidth;
	byte[] widths;

	static int recordSizeFor(int numGlyphs)
	{
		return numGlyphs + 2;
	}

	int getRecordSize()
	{
		return recordSizeFor(widths.length);
	}

	void writeTo(StreamWriter s, int recordSize) throws IOException
	{
		if (recordSize < recordSizeFor(widths.length))
		{
			throw new IllegalStateException("Wrong hdmx device record size.");
		}

		s.writeByte(pixelSize);
		s.writeByte(maxWidth);
		s.writeBytes(widths);
		s.getBox().seek(s.getBox().position() + (recordSize - getRecordSize()));
	}
}
