/*
 * Writes the record count, the low byte of the first and last record codes, then every record in
 * order. ranges must be non-empty, or the first and last lookups fail.
 */
package app.chart;

import java.io.IOException;

class SegmentTable
{
    public SegmentTable()
    {
    }

    public SegmentRecord ranges[];

    public void writeTo(StreamWriter writer) throws IOException
    {
        writer.writeSwappedUnsignedShort(ranges.length);
        writer.writeByte((byte)(ranges[0].code & 0xffff));
        writer.writeByte((byte)(ranges[ranges.length - 1].code & 0xffff));
        SegmentRecord segments[] = ranges;
        int count = segments.length;
        for (int i = 0; i < count; i++)
        {
            SegmentRecord segment = segments[i];
            segment.writeTo(writer);
        }

    }
}
