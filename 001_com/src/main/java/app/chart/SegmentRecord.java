/*
 * Writes code as an unsigned 16-bit value, then delta and offset as signed shorts, all through the
 * writer's swapped-order methods.
 */
package app.chart;

import java.io.IOException;

class SegmentRecord
{
    public SegmentRecord()
    {
    }

    public int code;
    public short delta;
    public short offset;

    public void writeTo(StreamWriter writer) throws IOException
    {
        writer.writeSwappedUnsignedShort(code & 0xffff);
        writer.writeSwappedShort(delta);
        writer.writeSwappedShort(offset);
    }
}
