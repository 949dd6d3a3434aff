/*
 * Reads and writes the fixed sfnt header: a 32-bit version, a table count and three search fields.
 * Reading discards the stored search fields and writing derives them from numTables, so a round
 * trip recomputes them.
 */
package app.chart;

import java.io.IOException;

class OffsetTable
{
    public int sfntVersion;

    public int numTables;

    public OffsetTable()
    {
        super();
    }

    public static OffsetTable read(StreamReader reader)
    {
        OffsetTable result = new OffsetTable();
        result.sfntVersion = reader.readSwappedInt();
        result.numTables = reader.readSwappedUnsignedShort();
        // the remaining header fields are recomputed when writing
        reader.readSwappedUnsignedShort();
        reader.readSwappedUnsignedShort();
        reader.readSwappedUnsignedShort();
        return result;
    }

    public void write(StreamWriter writer) throws IOException
    {
        writer.writeSwappedInt(this.sfntVersion);
        writer.writeSwappedUnsignedShort(this.numTables & 0xFFFF);
        int entrySelectorAux = 0;
        int maxPower2Leq = 1;

        // Doubles maxPower2Leq while it is below half the table count, and counts the steps in
        // entrySelectorAux. For 10 tables it goes 1, 2, 4, 8 and stops with an entrySelector of 3.
        for (; (maxPower2Leq & 0xFFFF) < (this.numTables & 0xFFFF) >> 1; maxPower2Leq <<= 1)
        {
            ++entrySelectorAux;
        }

        // Each directory record is 16 bytes. For 10 tables searchRange is 8 * 16 = 128 and
        // rangeShift is 10 * 16 - 128 = 32.
        int searchRangeAux = maxPower2Leq << 4;
        int rangeShiftAux = (this.numTables & 0xFFFF) * 16 - (searchRangeAux & 0xFFFF);
        writer.writeSwappedUnsignedShort(searchRangeAux & 0xFFFF);
        writer.writeSwappedUnsignedShort(entrySelectorAux & 0xFFFF);
        writer.writeSwappedUnsignedShort(rangeShiftAux & 0xFFFF);
    }

    public boolean isValid()
    {
        // Accepts only two version values and requires at least one table, with the count compared
        // as an unsigned 16-bit value.
        return (this.sfntVersion == 65536 || this.sfntVersion == 1330926671) && (this.numTables & 0xFFFF) > 0;
    }
}
