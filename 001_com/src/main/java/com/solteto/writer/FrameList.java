/*
 * Position table of AnchorRecord entries, read from frameRange of one reader, where each record
 * with an offset other than the all-ones marker loads a PrefixedBytes block from a second reader
 * at that offset. After reading, an entry whose position repeats the one before it is bumped by
 * one. writeEntries writes each record's data block and stores the output offset in the record, or
 * the marker when there is no data.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class FrameList extends PlcfIntegerList
{
    static boolean traceEnabled;
    private BinaryReader output;
    
    FrameList() {
        super(12);
    }
    
    FrameList(final FileInformationBlock fileInformationBlock, final BinaryReader output, final BinaryReader binaryReader) {
        this();
        if (FrameList.traceEnabled) {}
        // Must be set before readFrom, because readElement seeks in this reader for each record.
        this.output = output;
        this.readFrom(binaryReader, fileInformationBlock.mainInfo.frameRange);
        this.dedupeAdjacent();
    }
    
    /**
     * Entries are checked left to right against the updated neighbour; for positions [4, 4, 9],
     * the second entry is set to 5.
     */
    private void dedupeAdjacent() {
        for (int i = 0; i < this.getCount() - 1; ++i) {
            if (this.getPosition(i) == this.getPosition(i + 1)) {
                this.setValue(i + 1, this.getPosition(i + 1) + 1);
            }
        }
    }
    
    @Override
    protected Object readElement(final BinaryReader binaryReader) {
        final AnchorRecord anchorRecord = new AnchorRecord(binaryReader);
        // The offset is compared as an unsigned 32-bit value; all ones means the record has no
        // data block, and owner stays unset.
        if ((anchorRecord.offset & 0xFFFFFFFFL) != 4294967295L) {
            this.output.getBaseStream().seek(anchorRecord.offset & 0xFFFFFFFFL, 0);
            anchorRecord.owner = new PrefixedBytes(this.output);
        }
        return anchorRecord;
    }
    
    void writeEntries(final ByteWriter byteWriter) throws IOException {
        for (int i = 0; i < this.getObjectCount(); ++i) {
            final AnchorRecord entry = this.getEntry(i);
            // size is set to the all-ones value for every entry; an empty data block gets the same
            // marker as its offset, matching what readElement treats as no data.
            entry.size = 4294967295L;
            if (entry.owner.getBytes().length > 0) {
                entry.offset = byteWriter.getOutput().getPosition();
                entry.owner.writeTo(byteWriter);
            }
            else {
                entry.offset = 4294967295L;
            }
        }
    }
    
    AnchorRecord getEntry(final int n) {
        return (AnchorRecord)this.getObject(n);
    }
    
    static {
        FrameList.traceEnabled = false;
    }
}
