package com.solteto.writer;

import java.io.IOException;

abstract class RecordTable {
    private void readString(app.chart.BinaryReader r, boolean n) {
        int len;
        if (n) {
            len = r.readShort();
        } else {
            len = 255 & r.readUnsignedByte();
        }
        String s = new String(TextCodec.readCharArray(r, n, len));
        readRecord(s, r);
    }

    protected static void writeString(String s, app.chart.ByteWriter out) throws IOException {
        TextCodec.writeLimitedString(s, Integer.MAX_VALUE, out, true, false);
    }

    int write(app.chart.ByteWriter out, boolean n) throws IOException {
        int st;
        int n2 = recordCount();
        if (n2 == 0 && !n) {
            st = 0;
        } else {
            long s = out.getOutput().position();
            int rec = recordSize();
            out.writeShort(65535);
            if (n) {
                out.writeInt(n2);
            } else {
                out.writeShort((short) n2);
            }
            out.writeShort((short) rec);
            writeRecords(out);
            long e = out.getOutput().position();
            st = (int) (e - s);
        }
        return st;
    }

    protected abstract void writeRecords(app.chart.ByteWriter out) throws IOException;

    void readRecords(app.chart.BinaryReader r) {
        boolean n;
        int count = 65535 & r.readUnsignedShort();
        // 0xFFFF marks an extended table whose real count follows
        if (count == 65535) {
            n = true;
        } else {
            n = false;
        }
        if (n) {
            count = r.readInt();
        }
        int z = r.readShort();
        for (int i = 0; i < count; i++) {
            readString(r, n);
        }
    }

    void readRange(app.chart.BinaryReader r, int left, int bottom) {
        if (bottom != 0) {
            r.getStream().seek(left);
            boolean n;
            int count = 65535 & r.readUnsignedShort();
            if (count == 65535) {
                n = true;
            } else {
                n = false;
            }
            if (n) {
                count = r.readShort();
            }
            int p = r.readShort();
            if (count == 0 && p > 0) {
                count = 1;
            }
            int end = left + bottom;
            for (int i = 0; i < count && r.getStream().position() < end; i++) {
                readString(r, n);
            }
        }
    }

    protected abstract void readRecord(String name, app.chart.BinaryReader r);

    protected abstract int recordCount();

    int writeAll(app.chart.ByteWriter out) throws IOException {
        return write(out, false);
    }

    protected abstract int recordSize();
}
