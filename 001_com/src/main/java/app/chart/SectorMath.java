package app.chart;

import java.io.IOException;

class SectorMath
{
    /**
     * <summary>
     * Computes the byte offset of a file for the specified sector index.
     * </summary>
     */

    static long toByteOffset(long offset, boolean version3)
    {
        long index = offset & 0xFFFFFFFFL;
        return version3 ? (index + 1) * 0x200 : index * 0x40;
    }

    static void alignToSector(ByteWriter writer)
        throws IOException
    {
        while (writer.getOutput().getPosition() % 512 != 0)
        {
            writer.writeInt(0xFFFFFFFFL);
        }
    }

    /**
     * <summary>
     * Computes the sector index of the specified byte offset.
     * </summary>
     */

    static long toSectorIndex(long offset, boolean version3)
    {
        return version3 ? (offset / 0x200) - 1 : offset / 0x40;
    }
}
