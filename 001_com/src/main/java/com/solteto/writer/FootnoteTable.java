/*
 * Holds either the footnote or the endnote tables, as chosen by type: a reference table with one
 * boolean per entry, and a text table with position boundaries. Reading takes the ranges from the
 * file information block. The writer named read stores where each table was written back into the
 * block for the same type.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class FootnoteTable
{
    /**
     * 0 selects footnotes and 1 selects endnotes. Reading treats every non-zero value as endnotes,
     * while writing throws for any value other than 0 or 1.
     */
    private int type;
    private BooleanValueRecordList refTable;
    private GenericRecordList textTable;
    
    FootnoteTable(int type) {
        this.type = type;
        this.refTable = new BooleanValueRecordList();
        this.textTable = new GenericRecordList();
    }
    
    FootnoteTable(final int type, final FileInformationBlock fileInformationBlock, final BinaryReader binaryReader) {
        this(type);
        final boolean footnotes = type == 0;
        this.refTable.readFrom(binaryReader, footnotes ? fileInformationBlock.mainInfo.footnoteRefs : fileInformationBlock.mainInfo.endnoteRefs);
        this.textTable.readFrom(binaryReader, footnotes ? fileInformationBlock.mainInfo.footnoteTexts : fileInformationBlock.mainInfo.endnoteTexts);
    }
    
    static int sizeFor(final int n) {
        // 1 for n equal to 0, 4 for any other n.
        return (n == 0) ? 1 : 4;
    }
    
    BooleanValueRecordList getRefTable() {
        return this.refTable;
    }
    
    /**
     * Maps n to a reference entry through findIndexOrNext, then pairs the text positions at that
     * index and the next with the entry's flag. Returns null when the lookup gives a negative
     * index.
     */
    FlaggedRange rangeAt(final int n) {
        final int index = this.refTable.findIndexOrNext(n);
        return (index < 0) ? null : new FlaggedRange(this.textTable.getPosition(index), this.textTable.getPosition(index + 1), this.refTable.getItemAt(index).value);
    }
    
    void setFlag(final int n, final boolean value) {
        final BooleanValue object = new BooleanValue();
        object.value = value;
        this.refTable.setEntry(n, object);
    }
    
    /**
     * Writes both tables and returns nothing. Each RowColPair holds the start position and the
     * written length, and the new pairs replace the block's existing fields.
     */
    void read(final FileInformationBlock fileInformationBlock, final ByteWriter byteWriter) throws IOException {
        final int point = (int)byteWriter.getOutput().getPosition();
        final RowColPair rowColPair = new RowColPair(point, this.refTable.writeRecords(byteWriter));
        final int point2 = (int)byteWriter.getOutput().getPosition();
        final RowColPair rowColPair2 = new RowColPair(point2, this.textTable.writeRecords(byteWriter));
        switch (this.type) {
            case 0: {
                FibRgFcLcb97 mainInformation = fileInformationBlock.mainInfo;
                mainInformation.footnoteRefs = rowColPair;
                mainInformation.footnoteTexts = rowColPair2;
                break;
            }
            case 1: {
                FibRgFcLcb97 mainInformation = fileInformationBlock.mainInfo;
                mainInformation.endnoteRefs = rowColPair;
                mainInformation.endnoteTexts = rowColPair2;
                break;
            }
            default: {
                throw new IllegalStateException("Unknown footnote type.");
            }
        }
    }
    
    GenericRecordList getTextTable() {
        return this.textTable;
    }
    
    void removeAt(final int n) {
        // Sets the text entry at n to null. The reference table is not changed.
        this.textTable.setEntry(n, null);
    }
}
