/*
 * Keeps an ordered list of NameEntry objects looked up by prefix, and serialises it as a count
 * followed by each entry. writeTo returns where the block starts and how long it is. readFrom
 * seeks to a stored position and appends the entries it reads to whatever the table already holds.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import app.chart.StringUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class NameTable implements Iterable {

    private ArrayList entries = new ArrayList();

    /**
     * Linear search by prefix. An unknown name creates an entry with that prefix and returns its
     * index, which is the last one.
     */
    int internName(String name) {
        int i;

        for (i = 0; i < this.entries.size(); ++i) {
            if (StringUtils.equal(((NameEntry) this.entries.get(i)).getPrefix(), name)) {
                return i;
            }
        }

        NameEntry newEntry = new NameEntry(name);
        ListUtils.appendIndex(this.entries, newEntry);

        return this.entries.size() - 1;
    }

    public NameEntry getEntry(int index) {
        return (NameEntry) this.entries.get(index);
    }

    RowColPair writeTo(ByteWriter output) throws IOException {
        // Captured before writing so the returned pair can give the start offset and byte length
        // of the whole block.
        int startPos = (int) output.getOutput().getPosition();

        output.writeInt(this.entries.size());

        NameEntry entry;
        // The entry is written in the loop's update step, after the body has fetched it, so each
        // entry is written once and in list order.
        for (Iterator i = this.entries.iterator(); i.hasNext(); entry.writeTo(output)) {
            entry = (NameEntry) i.next();
        }

        return new RowColPair(startPos, (int)  (output.getOutput().getPosition() - (long) startPos));
    }

    void readFrom(BinaryReader reader, RowColPair region) {
        // A zero top means there is nothing to read; otherwise left is used as the stream offset.
        if (region.top != 0) {
            reader.getStream().seek((long) region.left);

            int size = reader.readCount();

            for (int i = 0; i < size; ++i) {
                ListUtils.appendIndex(this.entries, new NameEntry(reader));
            }
        }
    }

    @Override
    public Iterator iterator() {
        return this.entries.iterator();
    }
}
