/*
 * Captures a CFF charset table as raw bytes: read measures its length by scanning the format and
 * ranges, rewinds, and copies those bytes so writeTo can emit them unchanged.
 */
package app.chart;

import java.io.IOException;

class CffCharset
{
	private byte[] charsetData;
	private CffCharset()
	{
	}
	private static int computeFormat0Size(int glyphCount)
	{
		// One format value plus two bytes for each glyph after the first; 10 glyphs give 19.
		return 2 * (glyphCount - 1) + 1;
	}
	private static int computeRangeSize(CffReader reader, int glyphCount, boolean isFormat1)
	{
		int size = 1;
		int covered = 0;
		// Each range covers nLeft + 1 glyphs and adds 3 bytes for format 1 or 4 for format 2,
		// until all glyphs but the first are covered.
		while (covered < glyphCount - 1)
		{
			reader.readCount();
			int nLeft;
			if (isFormat1)
				nLeft = reader.readShort();
			else
				nLeft = reader.readCount() & '\uffff';
			nLeft++;
			covered += nLeft;
			size += (isFormat1 ? 1 : 2) + 2;
		}
		return size;
	}
	public static CffCharset read(CffReader reader, int glyphCount)
	{
		CffCharset charset = new CffCharset();
		long startIndex = reader.getReader().getPosition();
		int length = readFormat(reader, glyphCount);
		reader.getReader().setPosition(startIndex);
		charset.charsetData = reader.readBytes(length);
		return charset;
	}
	private static int readFormat(CffReader reader, int glyphCount)
	{
		int size;
		switch (reader.readShort())
		{
			case 0:
				size = computeFormat0Size(glyphCount);
				break;
			case 1:
				size = computeRangeSize(reader, glyphCount, true);
				break;
			case 2:
				size = computeRangeSize(reader, glyphCount, false);
				break;
			default:
				throw new IllegalStateException("Unknown CFF charset format.");
		}
		return size;
	}
	public int length()
	{
		return this.charsetData.length;
	}
	public void writeTo(CffWriter writer) throws IOException
	{
		writer.writeBytes(this.charsetData);
	}
}
