/*
 * Stores structured definitions alongside two position tables. Each definition holds a type, an
 * element name, a placeholder and attributes. Namespace and element names are interned in a shared
 * NameTable and kept as indexes, and getList turns those indexes back into strings. addList adds a
 * position entry and a definition for a field code, and setOverride links a second position entry
 * to it through styleRefs. write emits the definitions, the names and both tables only when at
 * least one definition exists.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.Encoding;
import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class ListTable
{
    /**
     * Set to false in the static block. When true, the reading constructor calls checkConsistency.
     */
    static boolean enabled;
    private ExtraEntryRecordList listTable;
    private DimensionsRecordList overrideTable;
    /**
     * Maps a FieldCode to the listTable index returned by addList; setOverride reads it.
     */
    private Encoding styleRefs;
    private StyleDefinitionList lists;
    private NameTable names;
    
    ListTable() {
        this.listTable = new ExtraEntryRecordList();
        this.overrideTable = new DimensionsRecordList();
        this.styleRefs = new Encoding();
        this.lists = new StyleDefinitionList();
        this.names = new NameTable();
    }
    
    ListTable(final FileInformationBlock fileInformationBlock, final BinaryReader binaryReader) {
        this.listTable = new ExtraEntryRecordList();
        this.overrideTable = new DimensionsRecordList();
        this.styleRefs = new Encoding();
        this.lists = new StyleDefinitionList();
        this.names = new NameTable();
        // Everything is read only when the definitions block has a non-zero length. Otherwise the
        // table stays empty, as with the default constructor.
        if (fileInformationBlock.macroInfo.listStyles.top != 0) {
            this.lists.read(binaryReader, fileInformationBlock.macroInfo.listStyles);
            this.names.readFrom(binaryReader, fileInformationBlock.macroInfo.listNames);
            this.listTable.readFrom(binaryReader, fileInformationBlock.macroInfo.listEntries);
            this.overrideTable.readFrom(binaryReader, fileInformationBlock.macroInfo.listOverrides);
            if (ListTable.enabled) {
                this.checkConsistency();
            }
        }
    }
    
    /**
     * namespace is interned as a namespace and elementName is looked up as an element in it. Each attribute stores
     * a namespace index and an attribute index, so getList can rebuild the names.
     */
    private void addEntry(final String namespace, final String elementName, final int kind, final String placeholder, final XmlAttributeMap attributes) {
        final int internName = this.names.internName(namespace);
        final int indexOfElement = this.names.getEntry(internName).indexOfElement(elementName);
        final StyleDefinition list = new StyleDefinition(ListStyleEntry.mapType(kind), internName, indexOfElement, placeholder);
        for (final XmlAttribute xmlAttribute : (Iterable<XmlAttribute>)attributes) {
            final int attributeNamespace = this.names.internName(xmlAttribute.getUri());
            final int indexOfAttribute = this.names.getEntry(attributeNamespace).indexOfAttribute(xmlAttribute.getName());
            ListUtils.add(list.getEntries(), new TextSpan(attributeNamespace, indexOfAttribute, xmlAttribute.getValue()));
        }
        this.lists.add(list);
    }
    
    /**
     * Rebuilds every definition with getList, so any stored name index that is out of range fails
     * right after reading.
     */
    private void checkConsistency() {
        for (int i = 0; i < this.lists.count(); ++i) {
            this.getList(i);
        }
        final Iterator iterator = this.lists.iterator();
        while (iterator.hasNext()) {
            for (final TextSpan textSpan : (ArrayList<TextSpan>)((StyleDefinition)iterator.next()).getEntries()) {
            }
        }
        for (final NameEntry namespaceEntry : (Iterable<NameEntry>)this.names) {
            for (final String s : (ArrayList<String>)namespaceEntry.getAttributes()) {
            }
            for (final String s : (ArrayList<String>)namespaceEntry.getElements()) {
            }
        }
    }
    
    int count() {
        return this.lists.count();
    }
    
    /**
     * Does nothing when there are no lists. After position is removed, the two tables are merged
     * into each other.
     */
    void removeAt(final int position) {
        // close and the two merge calls run only when definitions exist, and in this order: close
        // both tables at position, then merge each into the other.
        if (this.lists.count() != 0) {
            this.listTable.close(position);
            this.overrideTable.close(position);
            this.listTable.mergeFrom(this.overrideTable);
            this.overrideTable.mergeInto(this.listTable);
        }
    }
    
    /**
     * The listTable index returned for the new entry is stored under the field code, and
     * setOverride needs it. The field code's child text is passed as the namespace and its URI as
     * the element name.
     */
    void addList(final int position, final FieldCode fieldCode) {
        final ExtraEntry extraEntry = new ExtraEntry();
        final int add = this.listTable.addEntry(position, extraEntry);
        this.styleRefs.put(fieldCode, add);
        this.addEntry(fieldCode.childText(), fieldCode.getUri(), fieldCode.getKind(), fieldCode.getPlaceholder(), fieldCode.getProperties());
    }
    
    /**
     * Closes both position tables at end, as the other per-run tables are closed.
     */
    void close(final int end) {
        this.listTable.close(end);
        this.overrideTable.close(end);
    }
    
    /**
     * Copies the position records shifted by offset, then re-adds each definition by name so its names
     * are interned in this table's namespace table.
     */
    void appendFrom(final ListTable listTable, final int offset) {
        // The source's definitions are rebuilt as strings through getList, so the source's name
        // indexes are never copied directly.
        if (listTable.count() != 0) {
            this.listTable.appendShifted(listTable.listTable, offset);
            this.overrideTable.appendShifted(listTable.overrideTable, offset);
            for (int i = 0; i < listTable.count(); ++i) {
                final ListStyleEntry list = listTable.getList(i);
                this.addEntry(list.getName(), list.getSource(), list.getType(), list.getTitle(), list.getAttributes());
            }
        }
    }
    
    void write(final FileInformationBlock fileInformationBlock, final ByteWriter byteWriter) throws IOException {
        if (this.count() != 0) {
            // The definitions and the names are written first. Their writers return the start and
            // length pairs that go into the block directly.
            fileInformationBlock.macroInfo.listStyles = this.lists.writeTo(byteWriter);
            fileInformationBlock.macroInfo.listNames = this.names.writeTo(byteWriter);
            fileInformationBlock.macroInfo.listEntries.left = (int)byteWriter.getOutput().getPosition();
            fileInformationBlock.macroInfo.listEntries.top = this.listTable.writeRecords(byteWriter);
            fileInformationBlock.macroInfo.listOverrides.left = (int)byteWriter.getOutput().getPosition();
            fileInformationBlock.macroInfo.listOverrides.top = this.overrideTable.writeRecords(byteWriter);
        }
    }
    
    ListStyleEntry getList(final int index) {
        ListStyleEntry listStyleEntry;
        // Returns null for an index at or past count. The element name is taken from the namespace
        // entry at the definition's base index, using its next index.
        if (index >= this.lists.count()) {
            listStyleEntry = null;
        }
        else {
            final StyleDefinition entry = this.lists.getEntry(index);
            final NameEntry styleNames = this.names.getEntry(entry.getBaseStyle());
            listStyleEntry = new ListStyleEntry(entry.getStyleType(), (String)styleNames.getElements().get(entry.getNextStyle()), entry.getName(), styleNames.getPrefix());
            for (final TextSpan textSpan : (ArrayList<TextSpan>)entry.getEntries()) {
                final NameEntry attributeNames = this.names.getEntry(textSpan.getStart());
                listStyleEntry.getAttributes().add(new XmlAttribute((String)attributeNames.getAttributes().get(textSpan.getEnd()), attributeNames.getPrefix(), textSpan.getText()));
            }
        }
        return listStyleEntry;
    }
    
    void setOverride(final int position, final FieldCode fieldCode) {
        // Throws IllegalStateException unless addList was called earlier with the same field code.
        final int listIndex = this.styleRefs.get(fieldCode);
        if (Encoding.isNoValue(listIndex)) {
            throw new IllegalStateException();
        }
        final Dimensions2 override = new Dimensions2();
        // The override stores the list entry's index in its width, and the list entry gets the
        // override's index back, so each refers to the other.
        override.setWidth(listIndex);
        final int add = this.overrideTable.addEntry(position, override);
        ((ExtraEntry)this.listTable.getObject(listIndex)).setIndex(add);
    }
    
    static {
        ListTable.enabled = false;
    }
}
