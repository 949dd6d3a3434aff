package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class ParagraphTable extends PlcfIntegerList
{
    static boolean debugMode;
    private int index;
    
    ParagraphTable() {
        super(0);
    }
    
    ParagraphTable(final FileInformationBlock fileInformationBlock, final BinaryReader binaryReader, final int n) {
        this();
        this.index = n;
        if (ParagraphTable.debugMode) {}
        super.readFrom(binaryReader, fileInformationBlock.mainInfo.headerPlc);
    }
    
    // Six entries per index, six leading entries and two trailing ones.
    private boolean isComplete() {
        return this.index * 6 + 6 + 1 + 1 == this.getCount();
    }
    
    /**
     * Entries entry and entry + 1 form the range, or null past the last usable pair. A complete table
     * leaves out its final entry; in an incomplete one the last range is shortened by one.
     */
    private IntRange rangeAt(final int entry) {
        final int count = this.getCount();
        final int usable = this.isComplete() ? (count - 1) : count;
        IntRange range;
        if (entry <= usable - 1 - 1) {
            range = new IntRange(this.getPosition(entry), this.getPosition(entry + 1));
            if (entry == usable - 1 - 1 && !this.isComplete()) {
                range.setEnd(range.getEnd() - 1);
            }
        }
        else {
            range = null;
        }
        return range;
    }
    
    @Override
    int writeRecords(final ByteWriter byteWriter) throws IOException {
        // Six or fewer entries write nothing and report a length of 0.
        return (this.getCount() > 6) ? super.writeRecords(byteWriter) : 0;
    }
    
    IntRange rangeFor(final int group, final int item) {
        // Skips the six leading entries; for example group = 2, item = 1 reads entry 19.
        return this.rangeAt(group * 6 + 6 + item);
    }
    
    IntRange range(final int entry) {
        return this.rangeAt(entry);
    }
}
