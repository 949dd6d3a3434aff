/*
 * Holds a list of integers, one per record, written in the RecordTable format with an empty name
 * string.
 */
package com.solteto.writer;

import java.io.IOException;

class NameRecordTable extends RecordTable {
    private app.chart.IntList names = new app.chart.IntList();

    int nameAt(int i) {
        return names.get(i);
    }

    @Override
    protected void writeRecords(app.chart.ByteWriter out) throws IOException {
        // The fixed part is a short, the value and a trailing int: 2 + 4 + 4 = 10 bytes, matching
        // recordSize.
        for (int i = 0; i < names.size(); i++) {
            writeString("", out);
            out.writeShort((short) 256);
            out.writeInt(names.get(i));
            out.writeInt(-1);
        }
    }

    @Override
    protected void readRecord(String s, app.chart.BinaryReader r) {
        // The leading short and trailing int are read only to move past them; only the middle int
        // is kept.
        int z = 65535 & r.readUnsignedShort();
        int nm = r.readInt();
        names.add(nm);
        r.readInt();
    }

    @Override
    protected int recordCount() {
        return names.size();
    }

    void writeOffset(int nm) {
        names.add(nm);
    }

    @Override
    protected int recordSize() {
        return 10;
    }
}
