/*
 * Holds the smart-tag data of a document: a list of name values, two position tables whose records
 * point at each other, a pool of URI/tag pairs keyed by id, a pool of distinct strings, and one
 * IndexPairTable of key/value string indexes per tag. The tables are filled either by reading the
 * reviewInfo ranges of a FileInformationBlock or through addSmartTag, addElement and mergeFrom.
 * addSmartTag adds a PointRecord at one position, and addElement adds the matching ShortPairRecord
 * at another; each record stores the other's index. writeAll writes four blocks and stores each
 * block's start in a range's left field and its byte length in its top field.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.Encoding;
import app.chart.IntList;
import app.chart.IntObjectMap;
import app.chart.ListUtils;
import app.chart.StringIntHashMap;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

class DocumentTables
{
    static boolean traceEnabled;
    /**
     * One int per smart tag, in the same order as attributeTable and smartTags; new tags get 1001
     * plus the current count, and merged tags are shifted by the receiving table's count.
     */
    private IntList nameTable;
    /**
     * Position table of PointRecord, one per smart tag; its index is the tag's index in smartTags
     * and nameTable, and originX holds the index of the linked elementTable entry.
     */
    private PointRecordList attributeTable;
    /**
     * Position table of ShortPairRecord whose index field points back at an attributeTable entry.
     */
    private ShortPairRecordList elementTable;
    /**
     * ExternalResourceRef entries stored under their own id.
     */
    private IntObjectMap objectTable;
    /**
     * String pool referenced by the keys and values arrays of each IndexPairTable; it is replaced
     * by a sorted copy when written.
     */
    private ArrayList strings;
    private ArrayList smartTags;
    /**
     * Maps each ElementLink passed to addSmartTag to its attributeTable index, so that addElement
     * can find the tag again.
     */
    private Encoding smartTagIndex;
    /**
     * Lookup from uri followed directly by text to its ExternalResourceRef, used only by
     * getOrAddPair.
     */
    private HashMap pairIndex;
    /**
     * Maps text to its index in strings for getStringIndex.
     */
    private StringIntHashMap stringIndex;
    private ElementHandler callback;
    
    DocumentTables() {
        this.nameTable = IntList.create();
        this.attributeTable = new PointRecordList();
        this.elementTable = new ShortPairRecordList();
        this.objectTable = new IntObjectMap();
        this.strings = new ArrayList();
        this.smartTags = new ArrayList();
        this.smartTagIndex = new Encoding();
        this.pairIndex = new HashMap();
        this.stringIndex = new StringIntHashMap();
    }
    
    /**
     * Nothing is read, and callback stays null, unless nameRange has a nonzero length.
     * readPropertyTable must run before readSection, because readSmartTags reads one
     * IndexPairTable per nameTable entry.
     */
    DocumentTables(final FileInformationBlock fileInformationBlock, final BinaryReader binaryReader, final ElementHandler callback) {
        this();
        if (fileInformationBlock.reviewInfo.nameRange.top != 0) {
            this.callback = callback;
            this.readPropertyTable(binaryReader, fileInformationBlock.reviewInfo.nameRange);
            this.attributeTable.readFrom(binaryReader, fileInformationBlock.reviewInfo.attributeRange);
            this.elementTable.readFrom(binaryReader, fileInformationBlock.reviewInfo.elementRange);
            this.readSection(binaryReader, fileInformationBlock.reviewInfo.stringRange);
        }
    }
    
    /**
     * Writes nothing and returns 0 when there are no tags, so writeAll records a zero length and a
     * later read skips every section. The layout is a header of three shorts (65535, count, 0),
     * then 14 bytes per tag: the short 6, the name int and two zero ints. For example, 2 tags give
     * 6 + 2 × 14 = 34 bytes. The count is cast to 16 bits.
     */
    private int writeSmartTagList(final ByteWriter byteWriter) throws IOException {
        int size = 0;
        if (this.nameTable.size() != 0) {
            final int start = (int)byteWriter.getOutput().getPosition();
            byteWriter.writeShort(65535);
            byteWriter.writeShort((short)this.nameTable.size());
            byteWriter.writeShort((short)0);
            for (int i = 0; i < this.nameTable.size(); ++i) {
                byteWriter.writeShort((short)6);
                byteWriter.writeInt(this.nameTable.get(i));
                byteWriter.writeInt(0);
                byteWriter.writeInt(0);
            }
            size = (int)byteWriter.getOutput().getPosition() - start;
        }
        return size;
    }
    
    /**
     * Returns the existing index, or appends text. Each distinct string is stored once.
     */
    private int getStringIndex(final String text) {
        int value = this.stringIndex.get(text);
        if (StringIntHashMap.isNoEntryValue(value)) {
            value = ListUtils.add(this.strings, text);
            this.stringIndex.add(text, value);
        }
        return value;
    }
    
    /**
     * New ids are the current object count plus one, so the first pair gets id 1. A pair whose uri
     * and text concatenate to an existing key reuses that entry.
     */
    private ExternalResourceRef getOrAddPair(final String uri, final String text) {
        final String key = uri + text;
        ExternalResourceRef value;
        if ((value = (ExternalResourceRef)this.pairIndex.get(key)) == null) {
            value = new ExternalResourceRef(this.objectTable.size() + 1, uri, text);
            this.objectTable.put(value.id, value);
            this.pairIndex.put(key, value);
        }
        return value;
    }
    
    /**
     * Reads an int count, then that many ExternalResourceRef records, each stored under the id
     * read with it.
     */
    private void readObjects(final BinaryReader binaryReader) {
        final int count = binaryReader.readInt();
        if (DocumentTables.traceEnabled) {}
        for (int i = 0; i < count; ++i) {
            final ExternalResourceRef externalResourceRef = new ExternalResourceRef(binaryReader);
            this.objectTable.add(externalResourceRef.id, externalResourceRef);
            if (DocumentTables.traceEnabled) {}
        }
    }
    
    /**
     * Mirrors writeSmartTagList: it seeks to the block start, skips the first and third header
     * shorts, and for each entry keeps only the int after the leading short, dropping the two
     * trailing ints. The count is a signed short, so a stored count above 32767 reads as negative
     * and no entries are read.
     */
    private void readPropertyTable(final BinaryReader binaryReader, final RowColPair rowColPair) {
        if (rowColPair.top != 0) {
            binaryReader.getBaseStream().seekTo(rowColPair.left);
            binaryReader.readShort();
            final short count = binaryReader.readShort();
            binaryReader.readShort();
            if (DocumentTables.traceEnabled) {}
            for (int i = 0; i < count; ++i) {
                binaryReader.readShort();
                this.nameTable.add(binaryReader.readInt());
                binaryReader.readInt();
                binaryReader.readInt();
                if (DocumentTables.traceEnabled) {}
            }
        }
    }
    
    /**
     * Writes nothing when there are no pairs. sortStrings runs before writeStrings so that the
     * indexes written with the tags point into the same sorted order that the strings are written
     * in.
     */
    private int writeTables(final ByteWriter byteWriter) throws IOException {
        int size;
        if (this.objectTable.size() == 0) {
            size = 0;
        }
        else {
            final int start = (int)byteWriter.getOutput().getPosition();
            this.writeObjects(byteWriter);
            this.sortStrings();
            this.writeStrings(byteWriter);
            this.writeSmartTags(byteWriter);
            size = (int)byteWriter.getOutput().getPosition() - start;
        }
        return size;
    }
    
    /**
     * Skips the short, short and int header that writeStrings writes, then reads an int count of
     * strings.
     */
    private void readStrings(final BinaryReader binaryReader) {
        binaryReader.readShort();
        binaryReader.readShort();
        binaryReader.readInt();
        final int count = binaryReader.readInt();
        if (DocumentTables.traceEnabled) {}
        for (int i = 0; i < count; ++i) {
            ListUtils.add(this.strings, StringIo.readString(binaryReader));
        }
    }
    
    /**
     * The order of objects, then strings, then tags must match writeTables.
     */
    private void readSection(final BinaryReader binaryReader, final RowColPair rowColPair) {
        if (rowColPair.top != 0) {
            binaryReader.getBaseStream().seekTo(rowColPair.left);
            this.readObjects(binaryReader);
            this.readStrings(binaryReader);
            this.readSmartTags(binaryReader);
        }
    }
    
    /**
     * The copy is sorted, and each key and value index of every tag is remapped by looking its
     * string up in the sorted list. For example, with strings [b, a] and a key 0 ("b"), the sorted
     * list is [a, b] and the key becomes 1. this.strings is replaced only after the loop, because
     * the remap reads the old indexes from it.
     */
    private void sortStrings() {
        final ArrayList list = (ArrayList)this.strings.clone();
        Collections.sort(list);
        for (final IndexPairTable indexPairTable : (ArrayList<IndexPairTable>)this.smartTags) {
            for (int i = 0; i < indexPairTable.keys.length; ++i) {
                final String key = (String)this.strings.get(indexPairTable.keys[i]);
                final String value = (String)this.strings.get(indexPairTable.values[i]);
                indexPairTable.keys[i] = list.indexOf(key);
                indexPairTable.values[i] = list.indexOf(value);
            }
        }
        this.strings = list;
    }
    
    private void writeObjects(final ByteWriter byteWriter) throws IOException {
        byteWriter.writeInt(this.objectTable.size());
        for (final ExternalResourceRef externalResourceRef : (Iterable<ExternalResourceRef>)this.objectTable.iterable()) {
            externalResourceRef.write(byteWriter);
        }
    }
    
    /**
     * Reads one IndexPairTable per nameTable entry, so it relies on readPropertyTable having run
     * first.
     */
    private void readSmartTags(final BinaryReader binaryReader) {
        for (int size = this.nameTable.size(), i = 0; i < size; ++i) {
            ListUtils.add(this.smartTags, new IndexPairTable(binaryReader));
        }
    }
    
    /**
     * For each attribute entry, flags becomes the number of ranges j (attribute position j to
     * element position j) that are empty or contain the entry's position. The break comes after
     * the test, so the first range that starts past the position is still tested. With ranges
     * 0..10 and 5..8 and position 3, only the first range counts, and the loop stops at j = 1.
     */
    private void updateCharCounts() {
        final int count = this.attributeTable.getObjectCount();
        for (int i = 0; i < count; ++i) {
            final int position = this.attributeTable.getPosition(i);
            final PointRecord pointRecord = (PointRecord)this.attributeTable.getObject(i);
            pointRecord.flags = 0;
            for (int j = 0; j < count; ++j) {
                final IntRange intRange = new IntRange(this.attributeTable.getPosition(j), this.elementTable.getPosition(j));
                if (intRange.isEmpty() || intRange.contains(position)) {
                    ++pointRecord.flags;
                }
                if (intRange.getStart() > position) {
                    break;
                }
            }
        }
    }
    
    /**
     * Writes the header that readStrings skips (short 12, short 256, int 0), then the count and
     * each string through StringIo.
     */
    private void writeStrings(final ByteWriter byteWriter) throws IOException {
        byteWriter.writeShort(12);
        byteWriter.writeShort(256);
        byteWriter.writeInt(0);
        byteWriter.writeInt(this.strings.size());
        final Iterator<String> iterator = (Iterator<String>)this.strings.iterator();
        while (iterator.hasNext()) {
            StringIo.writeString(byteWriter, iterator.next());
        }
    }
    
    /**
     * Returns the raw name value of the tag at index; mergeFrom adds its own offset to it.
     */
    private int getStyleIndex(final int index) {
        return this.nameTable.get(index);
    }
    
    /**
     * Same scan as updateCharCounts over element positions, but only non-empty ranges that contain
     * the position are counted, and the result goes into value.
     */
    private void updateElementCounts() {
        final int count = this.elementTable.getObjectCount();
        for (int i = 0; i < count; ++i) {
            final int position = this.elementTable.getPosition(i);
            final ShortPairRecord shortPairRecord = (ShortPairRecord)this.elementTable.getObject(i);
            shortPairRecord.value = 0;
            for (int j = 0; j < count; ++j) {
                final IntRange intRange = new IntRange(this.attributeTable.getPosition(j), this.elementTable.getPosition(j));
                if (!intRange.isEmpty() && intRange.contains(position)) {
                    ++shortPairRecord.value;
                }
                if (intRange.getStart() > position) {
                    break;
                }
            }
        }
    }
    
    private void writeSmartTags(final ByteWriter byteWriter) throws IOException {
        final Iterator<IndexPairTable> iterator = (Iterator<IndexPairTable>)this.smartTags.iterator();
        while (iterator.hasNext()) {
            iterator.next().write(byteWriter);
        }
    }
    
    PointRecordList getAttributeTable() {
        return this.attributeTable;
    }
    
    /**
     * Runs only when smart tags exist. It finishes both position lists at position, then recounts, which
     * costs the square of the tag count.
     */
    void removeElement(final int position) {
        if (this.nameTable.size() != 0) {
            this.attributeTable.close(position);
            this.elementTable.close(position);
            this.updateCharCounts();
            this.updateElementCounts();
        }
    }
    
    /**
     * The first tag added to an empty table gets the name 1001, and the next gets 1002. The
     * IndexPairTable is sized from the settings count and filled in settings iteration order, with
     * each name and value pooled through getStringIndex.
     */
    void addSmartTag(final int position, final ElementLink smartTag) {
        this.nameTable.add(1001 + this.nameTable.size());
        final PointRecord pointRecord = new PointRecord();
        final int index = this.attributeTable.addEntry(position, pointRecord);
        this.smartTagIndex.put(smartTag, index);
        final ExternalResourceRef orAddPair = this.getOrAddPair(smartTag.getUri(), smartTag.childText());
        final IndexPairTable indexPairTable = new IndexPairTable(orAddPair.id, smartTag.getSettings().size());
        ListUtils.add(this.smartTags, indexPairTable);
        int slot = 0;
        for (final XmlAttribute xmlAttribute : (Iterable<XmlAttribute>)smartTag.getSettings()) {
            indexPairTable.keys[slot] = this.getStringIndex(xmlAttribute.getName());
            indexPairTable.values[slot] = this.getStringIndex(xmlAttribute.getValue());
            ++slot;
        }
    }
    
    /**
     * Appends another table set with its positions shifted by offset. Name values and originX are
     * offset by this table's earlier size, and pair and string indexes are remapped into this
     * pool. Records are reused rather than copied, so tables is altered too.
     */
    void mergeFrom(final DocumentTables tables, final int offset) {
        // size is captured before the loop, so every merged name, originX and element index is
        // shifted by this table's tag count before the merge. For example, with 2 existing tags,
        // an incoming name 1001 becomes 1003.
        final int size = this.nameTable.size();
        for (int i = 0; i < tables.getAttributeTable().getObjectCount(); ++i) {
            this.nameTable.add(tables.getStyleIndex(i) + size);
            final PointRecord o = (PointRecord)tables.getAttributeTable().getObject(i);
            o.originX += size;
            this.attributeTable.addEntry(tables.getAttributeTable().getPosition(i) + offset, o);
            final IndexPairTable smartTag = tables.getSmartTag(i);
            // flags of the incoming tag holds its pair id in the source pool; it is replaced by
            // the id of an equal pair in this pool, created if needed.
            final ExternalResourceRef pair = tables.getPair(smartTag.flags);
            smartTag.flags = this.getOrAddPair(pair.uri, pair.tag).id;
            ListUtils.add(this.smartTags, smartTag);
            for (int j = 0; j < smartTag.keys.length; ++j) {
                // getString gives "" for an index outside the source pool, so such an index maps
                // to this pool's "" entry.
                smartTag.keys[j] = this.getStringIndex(tables.getString(smartTag.keys[j]));
                smartTag.values[j] = this.getStringIndex(tables.getString(smartTag.values[j]));
            }
        }
        for (int k = 0; k < tables.getElementTable().getObjectCount(); ++k) {
            final ShortPairRecord shortPairRecord = (ShortPairRecord)tables.getElementTable().getObject(k);
            // index points at an attribute entry of the source table, so it is shifted by size to
            // point at the same record after it was appended here.
            shortPairRecord.index += size;
            this.elementTable.addEntry(tables.getElementTable().getPosition(k) + offset, shortPairRecord);
        }
    }
    
    /**
     * Each range's left is the stream position before its block, and its top is the byte length
     * the block reports; a zero length makes the reading constructor skip the block.
     */
    void writeAll(final FileInformationBlock fileInformationBlock, final ByteWriter byteWriter) throws IOException {
        fileInformationBlock.reviewInfo.nameRange.left = (int)byteWriter.getOutput().getPosition();
        fileInformationBlock.reviewInfo.nameRange.top = this.writeSmartTagList(byteWriter);
        fileInformationBlock.reviewInfo.attributeRange.left = (int)byteWriter.getOutput().getPosition();
        fileInformationBlock.reviewInfo.attributeRange.top = this.attributeTable.writeRecords(byteWriter);
        fileInformationBlock.reviewInfo.elementRange.left = (int)byteWriter.getOutput().getPosition();
        fileInformationBlock.reviewInfo.elementRange.top = this.elementTable.writeRecords(byteWriter);
        fileInformationBlock.reviewInfo.stringRange.left = (int)byteWriter.getOutput().getPosition();
        fileInformationBlock.reviewInfo.stringRange.top = this.writeTables(byteWriter);
    }
    
    /**
     * An index at or past the end is logged with code 11 through callback and yields null; a
     * negative index reaches ArrayList.get and throws IndexOutOfBoundsException.
     */
    IndexPairTable getSmartTag(final int index) {
        IndexPairTable indexPairTable;
        if (index >= this.smartTags.size()) {
            ReportLogger.addMessageWithCode(this.callback, 11, "Invalid smart tag at index {0}, removed.", new Object[] { index });
            indexPairTable = null;
        }
        else {
            indexPairTable = (IndexPairTable)this.smartTags.get(index);
        }
        return indexPairTable;
    }
    
    ShortPairRecordList getElementTable() {
        return this.elementTable;
    }
    
    /**
     * Throws IllegalArgumentException when smartTag was never passed to addSmartTag on this table.
     */
    void addElement(final int position, final ElementLink smartTag) {
        final int tagIndex = this.smartTagIndex.get(smartTag);
        if (Encoding.isNoValue(tagIndex)) {
            throw new IllegalArgumentException("Parameter name: smartTag");
        }
        final ShortPairRecord shortPairRecord = new ShortPairRecord();
        shortPairRecord.index = tagIndex;
        // The element record stores the attribute index, and the attribute record's originX is
        // then set to the new element index, which links the pair both ways.
        final int index = this.elementTable.addEntry(position, shortPairRecord);
        ((PointRecord)this.attributeTable.getObject(tagIndex)).originX = index;
    }
    
    ExternalResourceRef getPair(final int id) {
        return (ExternalResourceRef)this.objectTable.get(id);
    }
    
    /**
     * Out-of-range indexes, including negative ones, give "" instead of throwing.
     */
    String getString(final int index) {
        String text;
        if (index >= 0 && index < this.strings.size()) {
            text = (String)this.strings.get(index);
        }
        else {
            text = "";
        }
        return text;
    }
    
    static {
        DocumentTables.traceEnabled = false;
    }
}
