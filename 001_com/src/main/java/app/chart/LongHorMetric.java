package app.chart;

import java.io.IOException;

final class LongHorMetric
{
	/**
	 * Held as a signed short: widths above 32767 read as negative but are written back unchanged.
	 */
	short advanceWidth; // UFWORD Advance width, in font design units.
	short leftSideBearing; // FWORD glyph left side bearing, in font design units.

	/**
	 * Zero width and bearing, returned for negative indexes or an empty table.
	 */
	public LongHorMetric()
	{
	}

	LongHorMetric(StreamReader s)
	{
		advanceWidth = s.readSwappedShort();
		leftSideBearing = s.readSwappedShort();
	}

	LongHorMetric(short advanceWidth, short leftSideBearing)
	{
		this.advanceWidth = advanceWidth;
		this.leftSideBearing = leftSideBearing;
	}

	void writeTo(StreamWriter s) throws IOException
	{
		s.writeSwappedShort(advanceWidth);
		s.writeSwappedShort(leftSideBearing);
	}
}
