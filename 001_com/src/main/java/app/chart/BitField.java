/*
 * Holds one 16-bit record header word and extracts bit ranges from it. Bits are numbered from the
 * most significant (bit 0) to the least (bit 15), so testBit(0) checks mask 0x8000.
 */
package app.chart;

class BitField
{
    private int value;

    public BitField()
    {
    }

    public int getHighByte()
    {
        return getBits(8, 15);
    }

    public int getBits(int from, int to)
    {
        // Shifts the wanted range to the top of the 16 bits and then down. For value 0x1234,
        // getBits(8, 15) gives 0x3400 >> 8 = 0x34, so getHighByte yields the low eight bits.
        int v = value & 0xFFFF;
        v = (v << from) & 0xFFFF;
        return v >> (15 - (to - from));
    }

    public void readFrom(RecordReader reader)
    {
        value = reader.readShort();
    }

    public boolean testBit(int bit)
    {
        return ByteOrderUtils.hasShortBits(value, 1 << (15 - bit));
    }

    public boolean isBit3Set()
    {
        return testBit(3);
    }

    public boolean isBit4Set()
    {
        return testBit(4);
    }

    public boolean isBit1Set()
    {
        return testBit(1);
    }

    public int getValue()
    {
        return value;
    }
}
