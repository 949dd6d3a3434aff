/*
 * Reads a table of n + 1 boundary ints and passes each neighbouring pair to a PlcfEntryReader,
 * with n worked out from the table's byte size.
 */
package com.solteto.writer;

import java.util.Arrays;

import app.chart.BinaryReader;

class PlcReader
{
    static boolean debug = false;

    static void readTable(BinaryReader reader, int offset, int width, PlcfEntryReader rangeReader, String name)
    {
        if (offset == 0)
        {
            return;
        }

        // offset is treated as the table's byte length, 4 + n × (width + 4); for example 28 with
        // width 8 gives n = 2. A value of zero means there is no table.
        int pairs = (offset - 4) / (width + 4);

        if (debug)
        {
            ;
        }

        readPairs(reader, pairs, rangeReader);
    }

    static void readPairs(BinaryReader reader, int len, PlcfEntryReader rangeReader)
    {
        // Integer.MAX_VALUE is rejected because len + 1 would overflow.
        if (len < 0 || len == Integer.MAX_VALUE)
        {
            throw new IllegalArgumentException("len");
        }

        int total = len + 1;
        // Capacity starts at no more than 1024 and doubles, capped at total, as ints are actually
        // read, so a large len does not allocate everything before reading.
        int[] starts = new int[Math.min(total, 1024)];

        if (debug)
        {
            ;
        }

        for (int i = 0; i < total; i++)
        {
            if (i == starts.length)
            {
                starts = Arrays.copyOf(starts, (int) Math.min((long) starts.length * 2, (long) total));
            }

            starts[i] = reader.readInt();
            if (debug)
            {
                ;
            }
        }

        if (debug)
        {
            ;
        }

        for (int i = 0; i < len; i++)
        {
            rangeReader.readRange(reader, starts[i], starts[i + 1]);
        }
    }
}
