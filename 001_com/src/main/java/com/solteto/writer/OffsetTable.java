/*
 * Collects integer offsets and writes them as RecordTable records; readSubtable loads them back
 * from a position given by a RowColPair.
 */
package com.solteto.writer;

import java.io.IOException;

class OffsetTable extends RecordTable {
    private app.chart.IntList offsets = new app.chart.IntList();

    int count() {
        return offsets.size();
    }

    int offsetAt(int i) {
        return offsets.get(i);
    }

    @Override
    protected void writeRecords(app.chart.ByteWriter out) throws IOException {
        // The offset is the second of five shorts; the other four are the constants 0, 1, 0 and 0.
        for (int i = 0; i < offsets.size(); i++) {
            out.writeShort((short) 0);
            out.writeShort(offsets.get(i));
            out.writeShort((short) 1);
            out.writeShort((short) 0);
            out.writeShort((short) 0);
        }
    }

    void readSubtable(app.chart.BinaryReader r, RowColPair info) {
        // A zero top means there is no table and nothing is read; otherwise left is the stream
        // position of the table header.
        if (info.top != 0) {
            r.getStream().seek(info.left);
            readRecords(r);
        }
    }

    @Override
    protected void readRecord(String s, app.chart.BinaryReader r) {
        // Only the first short is kept; the second short and the int are read to reach the next
        // record.
        int off = 65535 & r.readUnsignedShort();
        offsets.add(off);
        int z = 65535 & r.readUnsignedShort();
        r.readInt();
    }

    @Override
    protected int recordCount() {
        return offsets.size();
    }

    void writeOffset(int off) {
        offsets.add(off);
    }

    @Override
    protected int recordSize() {
        return 8;
    }
}
