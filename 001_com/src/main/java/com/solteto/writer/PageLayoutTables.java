/*
 * Holds the character, paragraph and section property tables for subDocType 0 or 2. Reading picks
 * the main or sub group of ranges from mainInfo. writeProps writes the three tables one after
 * another and stores fresh ranges into the same group.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class PageLayoutTables
{
    private int subDocType;
    private LineStyleRecordList charProps;
    private PropertyRecordList paraProps;
    private ShortTripletRecordList sectionProps;
    
    /**
     * Only 0 and 2 are accepted; 0 selects the main ranges and 2 the sub ranges, both when reading
     * and when writing.
     */
    PageLayoutTables(final int subDocType) {
        if (subDocType != 0 && subDocType != 2) {
            throw new IllegalArgumentException("subDocType");
        }
        this.subDocType = subDocType;
        this.charProps = new LineStyleRecordList();
        this.paraProps = new PropertyRecordList();
        this.sectionProps = new ShortTripletRecordList();
    }
    
    PageLayoutTables(final int n, final FileInformationBlock fileInformationBlock, final BinaryReader binaryReader) {
        this(n);
        final boolean isMain = this.subDocType == 0;
        RowColPair rowColPair;
        if (isMain) {
            rowColPair = fileInformationBlock.mainInfo.mainCharRange;
        }
        else {
            rowColPair = fileInformationBlock.mainInfo.subCharRange;
        }
        this.charProps.readFrom(binaryReader, rowColPair);
        RowColPair rowColPair2;
        if (isMain) {
            rowColPair2 = fileInformationBlock.mainInfo.mainParaRange;
        }
        else {
            rowColPair2 = fileInformationBlock.mainInfo.subParaRange;
        }
        this.paraProps.readFrom(binaryReader, rowColPair2);
        RowColPair rowColPair3;
        if (isMain) {
            rowColPair3 = fileInformationBlock.mainInfo.mainSectionRange;
        }
        else {
            rowColPair3 = fileInformationBlock.mainInfo.subSectionRange;
        }
        this.sectionProps.readFrom(binaryReader, rowColPair3);
    }
    
    LineStyleRecordList getCharProps() {
        return this.charProps;
    }
    
    /**
     * Looks up through findIndexOrNext; a negative index gives null.
     */
    LineStyle findStyle(final int n) {
        final int index = this.charProps.findIndexOrNext(n);
        LineStyle style;
        if (index >= 0) {
            style = this.charProps.getItemAt(index);
        }
        else {
            style = null;
        }
        return style;
    }
    
    /**
     * Each range is built from the start position and the length that writeRecords returns, and it
     * replaces the range object in mainInfo rather than changing it. The tables are written in the
     * order character, paragraph, section.
     */
    void writeProps(final FileInformationBlock fileInformationBlock, final ByteWriter byteWriter) throws IOException {
        final int charStart = (int)byteWriter.getOutput().getPosition();
        final int charSize = this.charProps.writeRecords(byteWriter);
        final RowColPair charRange = new RowColPair(charStart, charSize);
        final int paraStart = (int)byteWriter.getOutput().getPosition();
        final int paraSize = this.paraProps.writeRecords(byteWriter);
        final RowColPair paraRange = new RowColPair(paraStart, paraSize);
        final int sectionStart = (int)byteWriter.getOutput().getPosition();
        final int sectionSize = this.sectionProps.writeRecords(byteWriter);
        final RowColPair sectionRange = new RowColPair(sectionStart, sectionSize);
        if (this.subDocType == 0) {
            fileInformationBlock.mainInfo.mainCharRange = charRange;
            fileInformationBlock.mainInfo.mainParaRange = paraRange;
            fileInformationBlock.mainInfo.mainSectionRange = sectionRange;
        }
        else {
            fileInformationBlock.mainInfo.subCharRange = charRange;
            fileInformationBlock.mainInfo.subParaRange = paraRange;
            fileInformationBlock.mainInfo.subSectionRange = sectionRange;
        }
    }
    
    PropertyRecordList getParaProps() {
        return this.paraProps;
    }
    
    /**
     * Returns the span from the position of the first paragraph record whose endY equals n to the
     * position of the next entry. With positions [0, 10, 20] and a match at index 1, the span is
     * 10..20. With no match, the result is null.
     */
    StyleRange findRange(final int n) {
        StyleRange styleRange;
        for (int i = 0; i < this.paraProps.getCount(); ++i) {
            final PropertyRecord record = this.paraProps.getItemAt(i);
            if (record.endY == n) {
                styleRange = new StyleRange(this.paraProps.getPosition(i), this.paraProps.getPosition(++i), record);
                return styleRange;
            }
        }
        styleRange = null;
        return styleRange;
    }
    
    ShortTripletRecordList getSectionProps() {
        return this.sectionProps;
    }
}
