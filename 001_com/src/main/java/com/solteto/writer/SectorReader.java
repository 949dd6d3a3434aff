package com.solteto.writer;

import app.chart.BinaryReader;

/**
 * Reads a bin table (a PLC of formatted-page numbers): n + 1 four-byte positions, then n page
 * numbers in the low 22 bits of four bytes each. A page is a 512-byte sector of the main stream.
 */
class SectorReader
{
    private int[] pages = new int[0];

    void readSectors(BinaryReader reader, RowColPair range)
    {
        int count = range.top < 4 ? 0 : (range.top - 4) / 8;
        this.pages = new int[count];
        reader.getStream().seek(range.left + 4L * (count + 1));
        for (int i = 0; i < count; i++)
        {
            this.pages[i] = reader.readInt() & 0x3FFFFF;
        }
    }

    int getCount()
    {
        return this.pages.length;
    }

    int getSectorOffset(int index)
    {
        return this.pages[index] * 512;
    }
}
