/*
 * Moves the extra data of AnnotationRefRecord items in bulk. writeItems calls writeFooter on every
 * item and returns the number of bytes written, and readItems fills items that already exist by
 * calling readFrom on each.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

/**
 * Uses 30 as the element data length, with AnnotationRefRecord elements.
 */
class ItemRecordList extends PlcfIntegerList
{
    ItemRecordList()
    {
        super(30);
    }

    @Override
    protected Object readElement(BinaryReader reader)
    {
        return new AnnotationRefRecord(reader);
    }

    int writeItems(ByteWriter bytes) throws IOException
    {
        // The result is the output position after the loop minus this start, so it covers only
        // what the footers wrote.
        int start = (int)bytes.getOutput().getPosition();

        for (int i = 0; i < getObjectCount(); i++)
        {
            getItem(i).writeFooter(bytes);
        }

        int written = (int)bytes.getOutput().getPosition() - start;
        return written;
    }

    void readItems(BinaryReader reader, int iterations, int pageSize)
    {
        reader.getStore().setCount(iterations);

        // Reads one item per full 18 bytes of pageSize, so 90 reads items 0 to 4 and 100 still
        // reads only 5; those items must already exist in the list.
        int count = pageSize / 18;
        for (int i = 0; i < count; i++)
        {
            getItem(i).readFrom(reader);
        }
    }

    AnnotationRefRecord getItem(int index)
    {
        return (AnnotationRefRecord) getObject(index);
    }
}
