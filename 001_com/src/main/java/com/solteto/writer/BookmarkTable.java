/*
 * Holds a document's bookmarks as four linked tables: a start table, an end table, an offset table
 * and a list of names. Starts and ends are kept in position-ordered lists, and endIndex maps each
 * end's value to its entry index. Reading loads the offsets and names first, then the ends, then
 * the starts, because each start record links back into the end table. write emits the offsets,
 * starts, ends and names in that order, and records where each block begins and how long it is.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.IntIntMap;
import app.chart.Strings;
import java.io.IOException;

class BookmarkTable
{
    /**
     * One offset per start, kept in the same order as startTable. addEntry reads it back by start
     * index, and putStart appends one for each start it adds.
     */
    private OffsetTable startPlc;
    /**
     * Distinct bookmark names. Offsets refer to a name by its index plus one.
     */
    private StringListBlock startNames;
    /**
     * Start positions, each with an EditableRangeStartNode object.
     */
    private PlcfIntegerList startTable;
    /**
     * End positions, each with a CounterNode object.
     */
    private PlcfIntegerList endTable;
    /**
     * Maps an end's value to its entry index in endTable. putEnd fills it and mapIndex reads it.
     */
    private IntIntMap endIndex;
    
    /**
     * Builds empty tables for a table that is filled through putStart, putEnd and appendFrom.
     */
    BookmarkTable() {
        this.startPlc = new OffsetTable();
        this.startNames = new StringListBlock();
        this.startTable = new PlcfIntegerList(0);
        this.endTable = new PlcfIntegerList(0);
        this.endIndex = new IntIntMap();
    }
    
    /**
     * Builds the tables from the ranges recorded in the file information block. For each range,
     * left is the stream offset and top is the byte length or count passed to the reader.
     */
    BookmarkTable(final FileInformationBlock fileInformationBlock, final BinaryReader binaryReader) {
        this.startPlc = new OffsetTable();
        this.startNames = new StringListBlock();
        this.startTable = new PlcfIntegerList(0);
        this.endTable = new PlcfIntegerList(0);
        this.endIndex = new IntIntMap();
        // Offsets and names must be loaded before the starts, because addEntry looks up
        // offsetAt(size) and the name list for each start record it reads.
        this.startPlc.readSubtable(binaryReader, fileInformationBlock.macroInfo.bookmarkOffsets);
        this.startNames.readPart(binaryReader, fileInformationBlock.macroInfo.bookmarkNames);
        // The table at bookmarkEnds is read before the starts. addEntry fetches an end by index
        // with getEnd(endSlot), so the ends must already be loaded.
        binaryReader.getStream().seek(fileInformationBlock.macroInfo.bookmarkEnds.left, 0);
        // Record size 0: the end table holds positions only.
        PlcReader.readTable(binaryReader, fileInformationBlock.macroInfo.bookmarkEnds.top, 0, new StartRecordCallback(this), "Plcfbklprot");
        binaryReader.getStream().seek(fileInformationBlock.macroInfo.bookmarkStarts.left, 0);
        // Record size 6 matches addEntry's reads: a 4-byte end slot followed by 2 bytes of flags.
        PlcReader.readTable(binaryReader, fileInformationBlock.macroInfo.bookmarkStarts.top, 6, new EndRecordCallback(this), "Plcfbkfprot");
        // Both tables are closed with Integer.MAX_VALUE as the closing position after every record
        // has been added.
        this.startTable.close(Integer.MAX_VALUE);
        this.endTable.close(Integer.MAX_VALUE);
    }
    
    /**
     * Layout is every start position, then closingPosition as the closing position, then a 4-byte end index and
     * 2-byte flags per start. For example, 2 starts take 3*4 + 2*6 = 24 bytes. Returns 0 when
     * there are no starts.
     */
    private int writeStarts(final ByteWriter byteWriter, final int closingPosition) throws IOException {
        int size = 0;
        if (this.startTable.getObjectCount() != 0) {
            final long begin = byteWriter.getOutput().getPosition();
            for (int i = 0; i < this.startTable.getObjectCount(); ++i) {
                byteWriter.writeInt(this.startAt(i));
            }
            byteWriter.writeInt(closingPosition);
            int index = 0;
            while (index < this.startTable.getObjectCount()) {
                final EditableRangeStartNode start = this.getStart(index);
                // Writes -1 when no end was registered for this start's level.
                byteWriter.writeInt(this.mapIndex(start.getLevel()));
                byteWriter.writeShort(start.getFlags());
                ++index;
            }
            size = (int)(byteWriter.getOutput().getPosition() - begin);
        }
        return size;
    }
    
    /**
     * Turns a level into an end-table entry index through endIndex. IntIntMap's missing marker
     * becomes -1, so writeStarts never writes that marker.
     */
    private int mapIndex(final int level) {
        final int value = this.endIndex.get(level);
        return IntIntMap.isMissing(value) ? -1 : value;
    }
    
    /**
     * Every end position followed by closingPosition; for example, 3 ends take 16 bytes. Returns 0 when there
     * are no ends.
     */
    private int writeEnds(final ByteWriter byteWriter, final int closingPosition) throws IOException {
        int size = 0;
        if (this.endTable.getObjectCount() != 0) {
            final long begin = byteWriter.getOutput().getPosition();
            int index = 0;
            while (index < this.endTable.getObjectCount()) {
                byteWriter.writeInt(this.endAt(index));
                ++index;
            }
            byteWriter.writeInt(closingPosition);
            size = (int)(byteWriter.getOutput().getPosition() - begin);
        }
        return size;
    }
    
    private int startAt(final int index) {
        return this.startTable.getPosition(index);
    }
    
    private int endAt(final int index) {
        return this.endTable.getPosition(index);
    }
    
    private EditableRangeStartNode getStart(final int index) {
        return (EditableRangeStartNode)this.startTable.getObject(index);
    }
    
    private CounterNode getEnd(final int index) {
        return (CounterNode)this.endTable.getObject(index);
    }
    
    /**
     * Copies the other table's starts and ends shifted by offset positions, adding levelShift to their levels
     * and values. The source's objects are changed in place and shared. Returns the number of
     * starts copied.
     */
    int appendFrom(final BookmarkTable bookmarkTable, final int offset, final int levelShift) {
        // Each start's level is changed on the source object itself before it is stored here, so
        // both tables hold the same node afterwards.
        for (int i = 0; i < bookmarkTable.startTable.getObjectCount(); ++i) {
            final int startAt = bookmarkTable.startAt(i);
            final EditableRangeStartNode start = bookmarkTable.getStart(i);
            start.setLevelValue(start.getLevel() + levelShift);
            this.putStart(startAt + offset, start);
        }
        for (int j = 0; j < bookmarkTable.endTable.getObjectCount(); ++j) {
            final int endAt = bookmarkTable.endAt(j);
            final CounterNode end = bookmarkTable.getEnd(j);
            // The end's value is shifted by the same levelShift as the start levels, so the
            // pairing by level survives the merge. For example, a start of level 2 and an end of
            // value 2 with levelShift 5 both become 7.
            end.setValue2(end.getValue() + levelShift);
            this.putEnd(endAt + offset, end);
        }
        return bookmarkTable.startTable.getObjectCount();
    }
    
    PlcfIntegerList getStartTable() {
        return this.startTable;
    }
    
    /**
     * Adds an end at position with a fresh CounterNode. Unlike putEnd, it does not record the end
     * in endIndex.
     */
    void removeAt(final int position) {
        this.endTable.addEntry(position, new CounterNode(null));
    }
    
    /**
     * The returned entry index is stored under the node's value. A later end with the same value
     * replaces the earlier mapping.
     */
    void putEnd(final int position, final CounterNode counterNode) {
        final int entry = this.endTable.addEntry(position, counterNode);
        this.endIndex.put(counterNode.getValue(), entry);
    }
    
    /**
     * Records one offset per start. When the start has a non-empty name, the offset is the name's
     * index plus one, with duplicate names sharing one index; otherwise it is TextCodec.flagValue
     * of the start's position. For example, a name that lands at index 0 gives offset 1.
     */
    void putStart(final int position, final EditableRangeStartNode editableRangeStart) {
        final int offset = Strings.isNotEmpty(editableRangeStart.getText5()) ? (this.startNames.getNames().indexOrAdd(editableRangeStart.getText5()) + 1) : TextCodec.flagValue(editableRangeStart.getPosition());
        this.startPlc.writeOffset(offset);
        this.startTable.addEntry(position, editableRangeStart);
    }
    
    /**
     * Callback for one start record. It reads the linked end slot and the flags, then pairs the
     * record with the offset stored at the same index, since size is the count of starts before
     * this one is added.
     */
    void addEntry(final BinaryReader binaryReader, final int position) {
        final int size = this.startTable.getObjectCount();
        final int endSlot = binaryReader.readInt();
        final int flags = binaryReader.readShort() & 0xFFFF;
        final int offsetAt = this.startPlc.offsetAt(size);
        final int flagCode = TextCodec.flagCode(offsetAt);
        String name = "";
        int positionCode;
        // A flag code of Integer.MIN_VALUE marks the offset as a name reference, so offsetAt - 1
        // is the name index, mirroring putStart's plus one. Any other code is kept as the position
        // code and the name stays empty.
        if (flagCode == Integer.MIN_VALUE) {
            final DistinctStringList names = this.startNames.getNames();
            final int nameIndex = offsetAt - 1;
            name = names.get(nameIndex);
            positionCode = 0;
        }
        else {
            positionCode = flagCode;
        }
        // The start's level is its own index, size, which the linked end receives below.
        final EditableRangeStartNode editableRangeStart = new EditableRangeStartNode(null, size, name, positionCode, flags);
        this.startTable.addEntry(position, editableRangeStart);
        // Points the end at index endSlot back to this start's index.
        this.getEnd(endSlot).setValue2(size);
    }
    
    /**
     * Writes nothing, and leaves the block fields untouched, when there are no offsets. Each
     * block's left is the output position before it, and top is the length its writer returns. For
     * example, if output is at 100 and the offsets take 20 bytes, the starts block begins at 120.
     */
    void write(final FileInformationBlock fileInformationBlock, final ByteWriter byteWriter, final int closingPosition) throws IOException {
        if (this.startPlc.count() != 0) {
            fileInformationBlock.macroInfo.bookmarkOffsets.left = (int)byteWriter.getOutput().getPosition();
            fileInformationBlock.macroInfo.bookmarkOffsets.top = this.startPlc.write(byteWriter, true);
            fileInformationBlock.macroInfo.bookmarkStarts.left = (int)byteWriter.getOutput().getPosition();
            fileInformationBlock.macroInfo.bookmarkStarts.top = this.writeStarts(byteWriter, closingPosition);
            fileInformationBlock.macroInfo.bookmarkEnds.left = (int)byteWriter.getOutput().getPosition();
            fileInformationBlock.macroInfo.bookmarkEnds.top = this.writeEnds(byteWriter, closingPosition);
            fileInformationBlock.macroInfo.bookmarkNames.left = (int)byteWriter.getOutput().getPosition();
            fileInformationBlock.macroInfo.bookmarkNames.top = this.startNames.writeAll(byteWriter);
        }
    }
    
    PlcfIntegerList getEndTable() {
        return this.endTable;
    }
}
