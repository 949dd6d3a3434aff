/*
 * Reads, edits and writes a set of related tables: a list of strings, an item record list with
 * extra items, a name table, a slot table, a size-slot table and an offset table. Records added
 * through addFont refer to strings by their index in nameList. Slots are linked to size slots
 * through nameIndexes, and updateSlots rewrites that link just before the slots are written. write
 * emits every block in a fixed order and stores each block's start and length back into the file
 * information block.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.IntIntMap;
import app.chart.ListUtils;
import app.chart.PlcfTable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class FontTable
{
    private ItemRecordList fontPlc;
    private ZeroRecordList fontNames;
    private ArrayList nameList;
    private SizeRecordList fontSlots;
    private PlcfIntegerList sizeSlots;
    private NameRecordTable panoseSlots;
    /**
     * Maps a name offset to the size-slot index that setNameIndex created for it; updateSlots
     * reads it.
     */
    private IntIntMap nameIndexes;
    /**
     * Maps a slot's columns value to the slot's index; linkNames fills it and nameStart reads it.
     */
    private IntIntMap nameOffsets;
    
    FontTable() {
        this.fontPlc = new ItemRecordList();
        this.fontNames = new ZeroRecordList();
        this.nameList = new ArrayList();
        this.fontSlots = new SizeRecordList();
        this.sizeSlots = new PlcfIntegerList(0);
        this.panoseSlots = new NameRecordTable();
        this.nameIndexes = new IntIntMap();
    }
    
    /**
     * Fills the tables from the ranges in the file information block. For each range, left is the
     * stream offset and top is the length.
     */
    FontTable(final FileInformationBlock fileInformationBlock, final BinaryReader binaryReader) {
        this.fontPlc = new ItemRecordList();
        this.fontNames = new ZeroRecordList();
        this.nameList = new ArrayList();
        this.fontSlots = new SizeRecordList();
        this.sizeSlots = new PlcfIntegerList(0);
        this.panoseSlots = new NameRecordTable();
        this.nameOffsets = new IntIntMap();
        binaryReader.getStream().setPosition(fileInformationBlock.mainInfo.nameStrings.left);
        final int end = fileInformationBlock.mainInfo.nameStrings.left + fileInformationBlock.mainInfo.nameStrings.top;
        // Reads length-prefixed strings until the stream reaches left + top. For example, a range
        // at 500 with length 40 stops reading at 540.
        while (binaryReader.getStream().getPosition() < end) {
            ListUtils.add(this.nameList, TextCodec.readPrefixedString(binaryReader, true, false));
        }
        this.fontPlc.readFrom(binaryReader, fileInformationBlock.mainInfo.fontPlc);
        this.fontPlc.readItems(binaryReader, fileInformationBlock.reviewInfo.fontItems.left, fileInformationBlock.reviewInfo.fontItems.top);
        this.fontNames.readFrom(binaryReader, fileInformationBlock.mainInfo.fontNames);
        this.fontSlots.readFrom(binaryReader, fileInformationBlock.mainInfo.fontSlots);
        this.sizeSlots.readFrom(binaryReader, fileInformationBlock.mainInfo.sizeSlots);
        this.panoseSlots.readRange(binaryReader, fileInformationBlock.mainInfo.panoseSlots.left, fileInformationBlock.mainInfo.panoseSlots.top);
        // Both position tables are closed with Integer.MAX_VALUE, but only when they hold entries.
        trimTable(this.fontSlots);
        trimTable(this.sizeSlots);
        this.linkNames();
    }
    
    private static void trimTable(final PlcfTable plcfTable) {
        if (plcfTable.getCount() > 0) {
            plcfTable.setLastPosition(Integer.MAX_VALUE);
        }
    }
    
    /**
     * Maps each slot's columns value to its index. Must run after fontSlots is read; for duplicate
     * values, the map's add decides which index is kept.
     */
    private void linkNames() {
        for (int i = 0; i < this.fontSlots.getObjectCount(); ++i) {
            final SizeRecord object = (SizeRecord)this.fontSlots.getObject(i);
            this.nameOffsets.add(object.columns, i);
        }
    }
    
    /**
     * Rewrites each slot's columns with the size-slot index registered for the slot's name offset.
     * Throws IllegalStateException when setNameIndex was never called with that offset as its key.
     */
    private void updateSlots() {
        for (int i = 0; i < this.fontSlots.getObjectCount(); ++i) {
            final SizeRecord object = (SizeRecord)this.fontSlots.getObject(i);
            final int value = this.nameIndexes.get(this.nameOffset(i));
            if (IntIntMap.isMissing(value)) {
                throw new IllegalStateException();
            }
            object.columns = value;
        }
    }
    
    ItemRecordList getFontPlc() {
        return this.fontPlc;
    }
    
    String getName(final int index) {
        // Returns an empty string for a negative or out-of-range index instead of throwing.
        return (index >= 0 && index < this.nameList.size()) ? (String)this.nameList.get(index) : "";
    }
    
    /**
     * Adds a slot and an offset together, so slot i and offset i stay paired for nameOffset and
     * updateSlots.
     */
    void addSlot(final int index, final int offset) {
        this.fontSlots.addEntry(index, new SizeRecord());
        this.panoseSlots.writeOffset(offset);
    }
    
    /**
     * Adds a record for the annotation's author, storing the author's index in nameList in width.
     * A new author is appended first: with ["A"] and author "B", width is 1 and the list becomes
     * ["A", "B"]. height holds the annotation number when resolved, and -1 otherwise.
     */
    void addFont(final int position, final Comment annotationElement) {
        final AnnotationRefRecord value = new AnnotationRefRecord();
        value.name = annotationElement.getInitials();
        value.borderStyle = annotationElement.getStatus();
        value.width = this.nameList.indexOf(annotationElement.getAuthorName());
        if (value.width < 0) {
            value.width = this.nameList.size();
            ListUtils.add(this.nameList, annotationElement.getAuthorName());
        }
        value.height = (annotationElement.isResolved() ? annotationElement.getNumber() : -1);
        this.fontPlc.addEntry(position, value);
    }
    
    void write(final FileInformationBlock fileInformationBlock, final ByteWriter byteWriter) throws IOException {
        fileInformationBlock.mainInfo.nameStrings.left = (int)byteWriter.getOutput().getPosition();
        final Iterator iterator = this.nameList.iterator();
        while (iterator.hasNext()) {
            // Each string is written through TextCodec.writeLimitedString with a limit of 55.
            TextCodec.writeLimitedString((String)iterator.next(), 55, byteWriter, true, false);
        }
        fileInformationBlock.mainInfo.nameStrings.top = (int)byteWriter.getOutput().getPosition() - fileInformationBlock.mainInfo.nameStrings.left;
        fileInformationBlock.mainInfo.fontPlc.left = (int)byteWriter.getOutput().getPosition();
        fileInformationBlock.mainInfo.fontPlc.top = this.fontPlc.writeRecords(byteWriter);
        fileInformationBlock.reviewInfo.fontItems.left = (int)byteWriter.getOutput().getPosition();
        fileInformationBlock.reviewInfo.fontItems.top = this.fontPlc.writeItems(byteWriter);
        fileInformationBlock.mainInfo.fontNames.left = (int)byteWriter.getOutput().getPosition();
        fileInformationBlock.mainInfo.fontNames.top = this.fontNames.writeRecords(byteWriter);
        // Must run before the slots are written, because it replaces each slot's columns with the
        // linked size-slot index.
        this.updateSlots();
        fileInformationBlock.mainInfo.fontSlots.left = (int)byteWriter.getOutput().getPosition();
        fileInformationBlock.mainInfo.fontSlots.top = this.fontSlots.writeRecords(byteWriter);
        fileInformationBlock.mainInfo.sizeSlots.left = (int)byteWriter.getOutput().getPosition();
        fileInformationBlock.mainInfo.sizeSlots.top = this.sizeSlots.writeRecords(byteWriter);
        fileInformationBlock.mainInfo.panoseSlots.left = (int)byteWriter.getOutput().getPosition();
        fileInformationBlock.mainInfo.panoseSlots.top = this.panoseSlots.writeAll(byteWriter);
    }
    
    ZeroRecordList getNameTable() {
        return this.fontNames;
    }
    
    void removeSlot(final int index) {
        // Clears the entry at index in the name table, not in the slot table.
        this.fontNames.setEntry(index, null);
    }
    
    void setNameIndex(final int position, final int key) {
        // The size slot has a null object; only its position and index matter.
        final int setEntry = this.sizeSlots.addEntry(position, null);
        // key maps to the new size-slot index so updateSlots can resolve it.
        this.nameIndexes.add(key, setEntry);
    }
    
    int nameOffset(final int index) {
        return this.panoseSlots.nameAt(index);
    }
    
    SizeRecordList getFontSlots() {
        return this.fontSlots;
    }
    
    /**
     * Finds the slot whose columns equal column, then returns that slot's offset from the offset
     * table.
     */
    int nameStart(final int column) {
        final int value = this.nameOffsets.get(column);
        if (IntIntMap.isMissing(value)) {
            // Thrown when no slot was read with columns equal to column.
            throw new IllegalArgumentException("Parameter name: endIndex");
        }
        return this.nameOffset(value);
    }
    
    PlcfIntegerList getSizeSlots() {
        return this.sizeSlots;
    }
}
