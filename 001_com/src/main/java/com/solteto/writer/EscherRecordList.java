/*
 * Untyped list of OfficeArt records that reads a run of records from a stream through the factory
 * and writes them back in list order.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;

class EscherRecordList extends ArrayList {
    int writeAll(ByteWriter writer) throws IOException {
        long startLen = writer.getOutput().getPosition();
        for (Object record : this) {
            ((EscherRecord) record).writeTo(writer);
        }
        // Returns the bytes written, headers included, as the change in output position.
        return (int) (writer.getOutput().getPosition() - startLen);
    }

    public EscherRecord getRecord(int index) {
        return (EscherRecord) super.get(index);
    }

    void readRecords(BinaryReader reader, int maxLen, ElementHandler listener) {
        // The loop stops at whichever comes first, maxLen bytes on or the stream limit; record
        // lengths themselves are corrected only against the stream limit.
        long endStreamPosition = Math.min(reader.getStream().getPosition() + maxLen,
                reader.getStream().getLimit());
        while (reader.getStream().getPosition() < endStreamPosition) {
            EscherRecord rec = EscherRecordFactory.readRecord(reader, listener);
            if (rec != null) {
                ListUtils.add(this, rec);
            }
        }
    }

    @Override
    public Object get(int index) {
        return getRecord(index);
    }
}
