/*
 * Base for tables stored as a header followed by one record per entry, each record starting with a
 * length-prefixed string and continuing with a fixed part defined by the subclass. write emits the
 * header and hands record bodies to writeRecords. readRecords and readRange parse the header and
 * call readRecord once per string, so each subclass reads the rest of its record.
 */
package com.solteto.writer;

import java.io.IOException;

abstract class RecordTable {
    /**
     * The length prefix is a short when extended and an unsigned byte otherwise, so plain strings
     * hold at most 255 characters; the string is read first so readRecord starts at the fixed
     * part.
     */
    private void readString(app.chart.BinaryReader r, boolean extended) {
        int len;
        if (extended) {
            len = r.readShort();
        } else {
            len = 255 & r.readUnsignedByte();
        }
        String s = new String(TextCodec.readCharArray(r, extended, len));
        readRecord(s, r);
    }

    protected static void writeString(String s, app.chart.ByteWriter out) throws IOException {
        TextCodec.writeLimitedString(s, Integer.MAX_VALUE, out, true, false);
    }

    /**
     * Returns the bytes written, taken as the difference of output positions; an empty
     * non-extended table writes nothing and returns 0. Example: a non-extended header takes 2 + 2
     * + 2 = 6 bytes before the records.
     */
    int write(app.chart.ByteWriter out, boolean extended) throws IOException {
        int size;
        int count = recordCount();
        if (count == 0 && !extended) {
            size = 0;
        } else {
            long start = out.getOutput().position();
            int rec = recordSize();
            out.writeShort(65535);
            if (extended) {
                out.writeInt(count);
            } else {
                out.writeShort((short) count);
            }
            out.writeShort((short) rec);
            writeRecords(out);
            long end = out.getOutput().position();
            size = (int) (end - start);
        }
        return size;
    }

    protected abstract void writeRecords(app.chart.ByteWriter out) throws IOException;

    void readRecords(app.chart.BinaryReader r) {
        boolean extended;
        int count = 65535 & r.readUnsignedShort();
        // 0xFFFF marks an extended table whose real count follows
        if (count == 65535) {
            extended = true;
        } else {
            extended = false;
        }
        if (extended) {
            count = r.readInt();
        }
        int z = r.readShort();
        for (int i = 0; i < count; i++) {
            readString(r, extended);
        }
    }

    /**
     * bottom is the table's byte length starting at left; reading stops after count strings or
     * once the position reaches left + bottom, whichever comes first. A zero count with a positive
     * record size still reads one record.
     */
    void readRange(app.chart.BinaryReader r, int left, int bottom) {
        if (bottom != 0) {
            r.getStream().seek(left);
            boolean extended;
            int count = 65535 & r.readUnsignedShort();
            if (count == 65535) {
                extended = true;
            } else {
                extended = false;
            }
            if (extended) {
                count = r.readShort();
            }
            int p = r.readShort();
            if (count == 0 && p > 0) {
                count = 1;
            }
            int end = left + bottom;
            for (int i = 0; i < count && r.getStream().position() < end; i++) {
                readString(r, extended);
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
