/*
 * Parses a fixed sequence of header fields from a record reader into a new object. It keeps the
 * flags, two version numbers, three color weights and a color count, and discards the fields read
 * in between. The reader must sit at the header's start, because read relies on strict field
 * order. The getters and bit tests then expose the stored values.
 */
package app.chart;

class FrameHeader
{
    private int majorVersion = 0;
    private int minorVersion = 0;
    private long flags;
    /**
     * The read method overwrites all of these defaults.
     */
    private float redWeight = 1f / 6f;
    private float greenWeight = 1f / 6f;
    private float blueWeight = 1.03f;
    private int colorCount = 1;

    public static FrameHeader read( RecordReader reader )
    {
        FrameHeader entry = new FrameHeader();
        // Discarded fields are still read so the reader moves past them; dropping one read would
        // shift every later field.
        reader.readInt();
        // Masking keeps the 32-bit flags unsigned inside the long.
        entry.flags = reader.readUnsignedInt() & 0xffffffffL;
        reader.readInt();
        entry.majorVersion = reader.readInt();
        entry.minorVersion = reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readFloat();
        reader.readInt();
        entry.redWeight = reader.readFloat();
        entry.greenWeight = reader.readFloat();
        entry.blueWeight = reader.readFloat();
        entry.colorCount = reader.readInt();
        return entry;
    }

    public int getMajorVersion()
    {
        return majorVersion;
    }

    public int getMinorVersion()
    {
        return minorVersion;
    }

    public float getRedWeight()
    {
        return redWeight;
    }

    public float getGreenWeight()
    {
        return greenWeight;
    }

    public float getBlueWeight()
    {
        return blueWeight;
    }

    public int getColorCount()
    {
        return colorCount;
    }

    public boolean hasFlagBit1()
    {
        // Each bit test checks a single bit of the stored flags; for example, flags 4097 make this
        // test and hasFlagBit4096 true.
        return ( flags & 1 ) != 0;
    }

    public boolean hasFlagBit2()
    {
        return ( flags & 2 ) != 0;
    }

    public boolean hasFlagBit4096()
    {
        return ( flags & 4096 ) != 0;
    }

    public boolean hasFlagBit8192()
    {
        return ( flags & 8192 ) != 0;
    }

    public boolean hasFlagBit16384()
    {
        return ( flags & 16384 ) != 0;
    }
}
