package com.solteto.writer;

import app.chart.BinaryReader;

/**
 * The 19 offset/length pairs that Word 2007 adds after the Word 2003 block. They are read and
 * kept; the writer stops at the Word 2003 block.
 */
class FibRgFcLcb2007
{
    private final RowColPair[] pairs = new RowColPair[19];

    void readAll(BinaryReader reader)
    {
        for (int i = 0; i < this.pairs.length; i++)
        {
            this.pairs[i] = new RowColPair();
            this.pairs[i].read(reader);
        }
    }
}
