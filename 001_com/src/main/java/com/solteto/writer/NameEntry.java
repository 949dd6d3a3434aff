/*
 * Holds one name group: a prefix and a local name, plus two ordered string lists that act as
 * intern tables. indexOfElement and indexOfAttribute return an existing position or append the
 * name. writeTo and the BinaryReader constructor handle the same four fields in the same order, so
 * a change to one needs the same change to the other.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;

class NameEntry {

    private ArrayList elements = new ArrayList();

    /**
     * Reads prefix, local name, element list and attribute list in the order writeTo writes them.
     */
    NameEntry(BinaryReader input) {
        this.prefix = TextCodec.readPrefixedString(input, true, false);
        this.localName = TextCodec.readPrefixedString(input, true, false);
        StringListTable.readList(input, this.getElements());
        StringListTable.readList(input, this.getAttributes());
    }
    /**
     * Field initializers run before any constructor body, so this list exists when the reader
     * constructor fills it even though it is declared below that constructor.
     */
    private ArrayList attributes = new ArrayList();

    private String prefix;
    private String localName;

    /**
     * Sets only the prefix; localName stays null, and getLocalName reports it as empty.
     */
    NameEntry(String name) {
        this.prefix = name;
    }

    int indexOfElement(String name) {
        int i = this.getElements().indexOf(name);
        // Repeated calls with the same name return the same index; a new name gets the index that
        // ListUtils.appendIndex reports.
        return i < 0 ? ListUtils.appendIndex(this.getElements(), name) : i;
    }

    String getPrefix() {
        // Null and empty both come back as an empty string, so writeTo never gets null here.
        return Strings.isNotEmpty(this.prefix) ? this.prefix : "";
    }

    void writeTo(ByteWriter output) throws IOException {
        TextCodec.writeLimitedString(this.getPrefix(), this.getPrefix().length(), output, true, false);
        TextCodec.writeLimitedString(this.getLocalName(), this.getLocalName().length(), output, true, false);
        StringListTable.writeListOpt(output, this.getElements(), true);
        StringListTable.writeListOpt(output, this.getAttributes(), true);
    }

    int indexOfAttribute(String name) {
        int i = this.getAttributes().indexOf(name);
        return i < 0 ? ListUtils.appendIndex(this.getAttributes(), name) : i;
    }

    String getLocalName() {
        return Strings.isNotEmpty(this.localName) ? this.localName : "";
    }

    ArrayList getElements() {
        return elements;
    }

    ArrayList getAttributes() {
        return attributes;
    }
};
