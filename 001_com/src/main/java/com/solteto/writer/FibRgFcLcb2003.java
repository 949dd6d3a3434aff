package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

/**
 * The 28 offset/length pairs that Word 2003 adds after the Word 2002 block. Every version the
 * writer supports (FibRgFcLcb97.order) writes the whole block.
 */
class FibRgFcLcb2003
{
    private static final int COUNT = 28;
    // Hplxsdr: structured document tags
    RowColPair listStyles = new RowColPair();
    // SttbfBkmkSdt
    RowColPair listNames = new RowColPair();
    // PlcfBkfSdt
    RowColPair listEntries = new RowColPair();
    // PlcfBklSdt
    RowColPair listOverrides = new RowColPair();
    // CustomXForm: a Unicode string
    RowColPair stringPool = new RowColPair();
    // SttbfBkmkProt: protection bookmarks
    RowColPair bookmarkOffsets = new RowColPair();
    // PlcfBkfProt
    RowColPair bookmarkStarts = new RowColPair();
    // PlcfBklProt
    RowColPair bookmarkEnds = new RowColPair();
    // SttbProtUser: protection users
    RowColPair bookmarkNames = new RowColPair();
    // The pairs that no caller names, kept so they are written back as read.
    private final RowColPair[] unnamed = new RowColPair[COUNT];

    FibRgFcLcb2003()
    {
        for (int i = 0; i < COUNT; i++)
        {
            this.unnamed[i] = new RowColPair();
        }
    }

    private RowColPair get(int slot)
    {
        switch (slot)
        {
            case 0: return this.listStyles;
            case 1: return this.listNames;
            case 2: return this.listEntries;
            case 3: return this.listOverrides;
            case 4: return this.stringPool;
            case 5: return this.bookmarkOffsets;
            case 6: return this.bookmarkStarts;
            case 7: return this.bookmarkEnds;
            case 8: return this.bookmarkNames;
            default: return this.unnamed[slot];
        }
    }

    private void set(int slot, RowColPair pair)
    {
        switch (slot)
        {
            case 0: this.listStyles = pair; break;
            case 1: this.listNames = pair; break;
            case 2: this.listEntries = pair; break;
            case 3: this.listOverrides = pair; break;
            case 4: this.stringPool = pair; break;
            case 5: this.bookmarkOffsets = pair; break;
            case 6: this.bookmarkStarts = pair; break;
            case 7: this.bookmarkEnds = pair; break;
            case 8: this.bookmarkNames = pair; break;
            default: this.unnamed[slot] = pair; break;
        }
    }

    void read(BinaryReader reader)
    {
        for (int i = 0; i < COUNT; i++)
        {
            RowColPair pair = new RowColPair();
            pair.read(reader);
            set(i, pair);
        }
    }

    void write(ByteWriter writer, int version) throws IOException
    {
        for (int i = 0; i < COUNT; i++)
        {
            get(i).write(writer);
        }
    }

    // the unused pair after SttbProtUser
    boolean hasRevisionAuthorSelection()
    {
        return get(9).top != 0;
    }
}
