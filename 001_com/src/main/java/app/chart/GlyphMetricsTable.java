/*
 * Reads a horizontal-metrics table and answers per-glyph metrics. The table is a run of full
 * advance-width/bearing records followed by bearings only. Both counts are checked against
 * 0..0xFFFF before anything is read.
 */
package app.chart;

class GlyphMetricsTable
{
	LongHorMetric[] metrics;
	short[] leftSideBearings;

	GlyphMetricsTable(StreamReader s, int numOfLongHorMetrics,
		int numGlyphs)
	{
		if (numOfLongHorMetrics < 0 || numOfLongHorMetrics > 0xFFFF
			|| numGlyphs < 0 || numGlyphs > 0xFFFF)
		{
			throw new IllegalArgumentException(
				"Invalid horizontal metrics table counts.");
		}

		metrics = new LongHorMetric[numOfLongHorMetrics];

		for (int i = 0; i < metrics.length; i++)
		{
			metrics[i] = new LongHorMetric(s);
		}

		leftSideBearings = new short[Math.max(0,
			numGlyphs - numOfLongHorMetrics)];

		for (int i = 0; i < leftSideBearings.length; i++)
		{
			leftSideBearings[i] = s.readSwappedShort();
		}
	}

	LongHorMetric getMetric(int glyphIndex)
	{
		LongHorMetric result;

		if (glyphIndex < 0 || metrics.length == 0)
		{
			result = new LongHorMetric();
		}
		else if (glyphIndex < metrics.length)
		{
			result = metrics[glyphIndex];
		}
		else
		{
			// Glyphs past the full records reuse the last advance width. Example: with 3 records
			// and 5 glyphs, glyph 4 takes the width of metrics[2] and leftSideBearings[1]; past
			// the bearings the bearing is 0. A negative index, or no records, gives an all-zero
			// metric.
			LongHorMetric lastFullMetric = metrics[metrics.length - 1];
			int bearingIndex = glyphIndex - metrics.length;
			short leftSideBearing = bearingIndex < leftSideBearings.length
				? leftSideBearings[bearingIndex] : 0;

			result = new LongHorMetric(lastFullMetric.advanceWidth,
				leftSideBearing);
		}

		return result;
	}
}
