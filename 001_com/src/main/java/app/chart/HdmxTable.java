/*
 * Writes the hdmx header, then every record padded to recordSize. computeRecordSize must set
 * recordSize first, since with 0 every record throws as too small.
 */
package app.chart;

import java.io.IOException;

class HdmxTable extends FontTableWriter
{
	int numGlyphs;
	int version;
	int recordSize;
	HdmxDeviceRecord[] records;

	void computeRecordSize()
	{
		recordSize = Strings.roundUp(
			HdmxDeviceRecord
				.recordSizeFor(numGlyphs), 4);
	}

	@Override
	void writeTo(StreamWriter s) throws IOException
	{
		s.writeSwappedUnsignedShort(version & 0xffff);
		s.writeSwappedShort(records.length);
		s.writeSwappedInt(recordSize);

		for (int i = 0; i < records.length; i++)
		{
			records[i].writeTo(s, recordSize);
		}
	}
}
