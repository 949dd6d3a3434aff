/*
 * Holds the 28 offset/length pairs that follow the Word 2000 block, one RowColPair per slot, read
 * and written in slot order. Eight slots are exposed as named fields. get and set map those slot
 * numbers to the fields and every other slot to the unnamed array, so a read followed by a write
 * gives back all 28 pairs in the same order. The has methods check whether a slot's length is
 * nonzero.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

/**
 * The 28 offset/length pairs that Word 2002 adds after the Word 2000 block.
 */
class FibRgFcLcb2002
{
    /**
     * read consumes exactly this many pairs from the reader, and write emits the same number.
     */
    private static final int COUNT = 28;
    // PlcfPgp: paragraph groups
    RowColPair range = new RowColPair();
    // AtrdExtra: comment extra data
    RowColPair fontItems = new RowColPair();
    // SttbfBkmkFactoid: smart tag bookmarks
    RowColPair nameRange = new RowColPair();
    // PlcfBkfFactoid
    RowColPair attributeRange = new RowColPair();
    // PlcfBklFactoid
    RowColPair elementRange = new RowColPair();
    // FactoidData: smart tag data
    RowColPair stringRange = new RowColPair();
    // PmsNew: mail merge
    RowColPair sectionRange = new RowColPair();
    // ODSO: mail merge data source
    RowColPair headerRange = new RowColPair();
    // The pairs that no caller names, kept so they are written back as read.
    private final RowColPair[] unnamed = new RowColPair[COUNT];

    FibRgFcLcb2002()
    {
        for (int i = 0; i < COUNT; i++)
        {
            this.unnamed[i] = new RowColPair();
        }
    }

    /**
     * Slots 1, 4, 6, 7, 9, 10, 18 and 19 resolve to the named fields and every other slot in 0..27
     * resolves to unnamed. A slot outside 0..27 throws ArrayIndexOutOfBoundsException.
     */
    private RowColPair get(int slot)
    {
        switch (slot)
        {
            case 1: return this.range;
            case 4: return this.fontItems;
            case 6: return this.nameRange;
            case 7: return this.attributeRange;
            case 9: return this.elementRange;
            case 10: return this.stringRange;
            case 18: return this.sectionRange;
            case 19: return this.headerRange;
            default: return this.unnamed[slot];
        }
    }

    /**
     * This mapping must match get's case for case. Otherwise a pair read into one slot would be
     * written back from another.
     */
    private void set(int slot, RowColPair pair)
    {
        switch (slot)
        {
            case 1: this.range = pair; break;
            case 4: this.fontItems = pair; break;
            case 6: this.nameRange = pair; break;
            case 7: this.attributeRange = pair; break;
            case 9: this.elementRange = pair; break;
            case 10: this.stringRange = pair; break;
            case 18: this.sectionRange = pair; break;
            case 19: this.headerRange = pair; break;
            default: this.unnamed[slot] = pair; break;
        }
    }

    void read(BinaryReader reader)
    {
        for (int i = 0; i < COUNT; i++)
        {
            // Each slot gets a fresh pair, which replaces the empty default the constructor made.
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

    // Plcfuim
    boolean hasTextFrameworkData()
    {
        // top holds the byte length, so a nonzero length means the table exists. For example, slot
        // 2 is the third pair of this block.
        return get(2).top != 0;
    }

    // PlfguidUim
    boolean hasSmartTagRecognizerData()
    {
        return get(3).top != 0;
    }

    // Plrsid
    boolean hasRevisionStateIds()
    {
        return get(5).top != 0;
    }

    // Plcfcookie
    boolean hasGrammarCookies()
    {
        return get(8).top != 0;
    }

    // SttbfBkmkFcc
    boolean hasConsistencyCheckerBookmarks()
    {
        return get(12).top != 0;
    }

    // SttbfbkmkBPRepairs
    boolean hasRepairBookmarks()
    {
        return get(15).top != 0;
    }
}
