/*
 * Builds one 512-byte page. A table with one record per entry grows from offset 0, entry bodies
 * are packed backwards from offset 510, and the last byte holds the record count. Entries with
 * equal hashCode share the first stored body.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.IntIntMap;
import app.chart.Strings;
import app.chart.TextEncoding;

abstract class FormattingPage
{
    private IntIntMap hashIndex = new IntIntMap();
    private PlcfIntegerList bxTable;
    private ByteArrayBuffer buffer;
    private ByteWriter writer;
    private int freeOffset;

    FormattingPage(int elementSize)
    {
        this.bxTable = new PlcfIntegerList(elementSize);
        this.buffer = new ByteArrayBuffer(512);
        this.writer = new ByteWriter(this.buffer, TextEncoding.getUnicodeEncoding());
        this.freeOffset = 510;
    }

    /**
     * There must be room for one more table record plus the new body.
     */
    private boolean hasSpace(int grbpLength)
    {
        return freeBytes() >= this.bxTable.elementStride() + grbpLength;
    }

    RangeBytes flushPage() throws IOException
    {
        this.buffer.seek(0, 0);
        this.bxTable.writeRecords(this.writer);
        this.buffer.seek(511, 0);
        // The count is cast to a byte, so only its low 8 bits are stored.
        this.writer.writeByte((byte) this.bxTable.getObjectCount());
        return new RangeBytes(this.bxTable.getFirstPosition(), this.bxTable.getLastPosition(), this.buffer.toByteArray());
    }

    protected abstract Object createRecord(int index);

    /**
     * A body is padded to an even length, and its position is stored as freeOffset divided by 2.
     * With freeOffset 510, a 7-byte body is padded to 8, freeOffset becomes 502 and the position
     * is 251. A zero-length entry gets position 0 and stores no body. It returns false when the
     * page is full.
     */
    boolean tryAddEntry(int first, int cp, SizedWriter entry) throws IOException
    {
        boolean result = false;
        int hash = entry.hashCode();
        int pos = this.hashIndex.get(hash);
        if (!IntIntMap.isMissing(pos))
        {
            if (!hasSpace(0)) return result;
        }
        else
        {
            int elementLength = entry.encodedLength(true);
            if (Strings.isOdd(elementLength)) elementLength++;
            if (!hasSpace(elementLength)) return result;
            if (elementLength > 0)
            {
                this.freeOffset -= elementLength;
                this.buffer.seek(this.freeOffset, 0);
                entry.write(this.writer, true);
                pos = this.freeOffset / 2;
                this.hashIndex.add(hash, pos);
            }
            else
            {
                pos = 0;
            }
        }
        this.bxTable.findOrAdd(first, cp, createRecord(pos));
        return true;
    }

    /**
     * The bytes left between the end of the table and the lowest stored body.
     */
    int freeBytes()
    {
        return this.freeOffset - this.bxTable.totalSize();
    }
}
