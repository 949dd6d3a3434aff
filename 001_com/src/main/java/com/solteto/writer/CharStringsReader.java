/*
 * Reads a table of pairs through PlcReader and stores one ByteArrayValue per range in a
 * ListItemList. A range's value is read from an offset inside this record, or is empty when the
 * range's flag byte is zero.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class CharStringsReader extends RecordReader implements PlcfEntryReader {
    static boolean initialized = false;
    private ListItemList sink;

    CharStringsReader(BinaryReader reader) {
        super(reader);
    }

    @Override
    public void readRange(BinaryReader reader, int index, int count) {
        // The flag is an offset in 2-byte units from the record start. A flag of 3 reads a
        // byte-prefixed value at getStart() + 6, and a flag of 0 means an empty value.
        int flag = reader.readByte() & 0xff;
        // The position after the flag byte is saved and restored in finally, so the pair reader's
        // sequential reading resumes where it left off even if the value read throws.
        long start = reader.getBuffer().position();
        try {
            ByteArrayValue value;
            if (flag != 0) {
                long target = flag * 2 + getStart();
                reader.getBuffer().seek(target, 0);
                value = new ByteArrayValue(reader, true);
            } else
                value = new ByteArrayValue();
            sink.findOrAdd(index, count, value);
        } finally {
            reader.getBuffer().seek(start, 0);
        }
    }

    void attach(ListItemList list) {
        // The sink has to be set before readPairs, because readRange writes into it for each
        // entry.
        sink = list;
        PlcReader.readPairs(getReader(), getFlags(), this);
    }
}
