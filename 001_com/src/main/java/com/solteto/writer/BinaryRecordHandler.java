/*
 * Builds byte records for the ranges of a pair table and registers each one with a StyleList.
 * setHandler must be called first. It stores the handler and then starts PlcReader.readPairs,
 * passing this object as the entry reader, so readRange can reach the list.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class BinaryRecordHandler extends RecordReader implements PlcfEntryReader {
    static boolean isLastRecordPending = false;
    private StyleList handler;

    BinaryRecordHandler(BinaryReader reader) {
        super(reader);
    }

    void setHandler(StyleList handler) {
        this.handler = handler;
        PlcReader.readPairs(this.getReader(), this.getFlags(), this);
    }

    @Override
    public void readRange(BinaryReader reader, int start, int end) {
        SmallIntWriter entry = new SmallIntWriter(reader);
        if (isLastRecordPending) {
        }

        long position = reader.getStream().getPosition();

        try {
            ByteDataRecord record;
            // An operand of zero means no stored record, so an empty record is used. Any other
            // operand counts two-byte words from getStart. For example, operand 5 with start 100
            // seeks to 110.
            if (entry.operand != 0) {
                long base = this.getStart();
                long offset = entry.operand * 2 + base;
                if (isLastRecordPending) {
                }

                reader.getStream().seek(offset, 0);
                record = new ByteDataRecord(reader, true);
            } else {
                record = new ByteDataRecord();
            }

            this.handler.findOrAdd(start, end, record);
        } finally {
            // Puts the stream back where it was, even when reading the record throws. The pair
            // reader then continues from its own position.
            reader.getStream().seek(position, 0);
        }

    }
}
