package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

/**
 * The 15 offset/length pairs that Word 2000 adds after the Word 97 block.
 */
class FibRgFcLcb2000
{
    private static final int COUNT = 15;
    // RmdThreading: the fixed block DocWriter writes last in the table stream
    RowColPair tail = new RowColPair();
    // RgDofr: frame sets
    RowColPair top = new RowColPair();
    // The pairs that no caller names, kept so they are written back as read.
    private final RowColPair[] unnamed = new RowColPair[COUNT];

    FibRgFcLcb2000()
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
            case 1: return this.tail;
            case 6: return this.top;
            default: return this.unnamed[slot];
        }
    }

    private void set(int slot, RowColPair pair)
    {
        switch (slot)
        {
            case 1: this.tail = pair; break;
            case 6: this.top = pair; break;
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

    void write(ByteWriter writer) throws IOException
    {
        for (int i = 0; i < COUNT; i++)
        {
            get(i).write(writer);
        }
    }

    // RmdThreading
    boolean hasThreadingInfo()
    {
        return get(1).top != 0;
    }

    // SttbRgtplc: list templates
    boolean hasHybridListFormats()
    {
        return get(3).top != 0;
    }

    // MsoEnvelope
    boolean hasEnvelopeInfo()
    {
        return get(4).top != 0;
    }

    // PlcfLad
    boolean hasLanguageAutoDetectData()
    {
        return get(5).top != 0;
    }

    // Plcosl: grammar options
    boolean hasGrammarOptions()
    {
        return get(7).top != 0;
    }
}
