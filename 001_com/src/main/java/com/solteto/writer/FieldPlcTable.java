/*
 * Reads the field tables of up to seven document parts into one pair of maps per part. For each
 * table, loadPlc points fldBegin and fldEnd at fresh maps and resets counter, then the reader
 * calls back into readRange once per record. Callers then look up the parsed field data or the
 * record ordinal by slot and position.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.IntIntMap;
import app.chart.IntObjectMap;

class FieldPlcTable implements PlcfEntryReader
{
    /**
     * Number of slots, set to 7 in the static block, which also sizes both arrays.
     */
    private static int PLC_COUNT;
    /**
     * The maps of the table being read right now. readRange writes to them, and loadPlc swaps them
     * for each slot.
     */
    private IntObjectMap fldBegin;
    private IntIntMap fldEnd;
    /**
     * Ordinal of the next record within the current table, reset to 0 for each slot.
     */
    private int counter;
    private IntObjectMap[] beginTables;
    private IntIntMap[] endTables;
    private BinaryReader stream;
    
    FieldPlcTable(final FileInformationBlock fileInformationBlock, final BinaryReader stream) {
        this.beginTables = new IntObjectMap[FieldPlcTable.PLC_COUNT];
        this.endTables = new IntIntMap[FieldPlcTable.PLC_COUNT];
        this.stream = stream;
        this.loadPlc(0, fileInformationBlock.mainInfo.fieldsMain, "PlcfFldMom");
        this.loadPlc(2, fileInformationBlock.mainInfo.fieldsHeader, "PlcfFldHdr");
        this.loadPlc(1, fileInformationBlock.mainInfo.fieldsFootnote, "PlcfFldFtn");
        this.loadPlc(3, fileInformationBlock.mainInfo.fieldsAnnotation, "PlcfFldAtn");
        this.loadPlc(4, fileInformationBlock.mainInfo.fieldsEndnote, "PlcfFldEdn");
        this.loadPlc(5, fileInformationBlock.mainInfo.fieldsTextbox, "PlcfFldTxbx");
        this.loadPlc(6, fileInformationBlock.mainInfo.fieldsHeaderTextbox, "PlcfFldHdrTxtbx");
    }
    
    /**
     * Replaces the current maps and resets the counter, so onRecord fills slot. Slot numbers do
     * not follow call order: the footnote table is 1 and the header table is 2.
     */
    private void loadPlc(final int slot, final RowColPair range, final String tableName) {
        this.fldBegin = new IntObjectMap();
        this.beginTables[slot] = this.fldBegin;
        this.fldEnd = new IntIntMap();
        this.endTables[slot] = this.fldEnd;
        this.counter = 0;
        this.stream.getStream().seek(range.left, 0);
        // Record size 2. readRange handles each record, so fldBegin, fldEnd and counter must
        // already point at this slot's maps.
        PlcReader.readTable(this.stream, range.top, 2, this, tableName);
    }
    
    PackedFlags getField(final int slot, final int position) {
        return (PackedFlags)this.beginTables[slot].get(position);
    }
    
    @Override
    public void readRange(final BinaryReader binaryReader, final int position, final int size) {
        // Builds the field data by reading from the reader at the record's position, then keys it
        // by position.
        final PackedFlags value = new PackedFlags(binaryReader);
        this.fldBegin.add(position, value);
        // Stores the record's ordinal under the same position. For example, the third record of a
        // table maps to 2.
        this.fldEnd.add(position, this.counter++);
    }
    
    int lookupIndex(final int slot, final int position) {
        final int value = this.endTables[slot].get(position);
        // Returns -1 when no field record is keyed at position.
        return IntIntMap.isMissing(value) ? -1 : value;
    }
    
    static {
        FieldPlcTable.PLC_COUNT = 7;
    }
}
