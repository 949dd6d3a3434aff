/*
 * Treats a caller-supplied ArrayList of strings as a RecordTable whose records are the bare
 * strings, with no fixed part. The static helpers wrap the given list in a short-lived table, so
 * reads append to that list and writes take from it.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class StringListTable extends RecordTable {
    private ArrayList strings;

    StringListTable(ArrayList list) {
        this.strings = list;
    }

    static int writeList(app.chart.ByteWriter out, ArrayList list) throws IOException {
        // Writes non-extended, so an empty list writes nothing and yields 0.
        return writeListOpt(out, list, false);
    }

    static int writeListOpt(app.chart.ByteWriter out, ArrayList list, boolean n) throws IOException {
        StringListTable t = new StringListTable(list);
        return t.write(out, n);
    }

    static void readRange(app.chart.BinaryReader r, int left, int bottom, ArrayList list) {
        StringListTable t = new StringListTable(list);
        t.readRange(r, left, bottom);
    }

    /**
     * The pair's left field is the start offset and its top field the byte length, as readRange
     * expects.
     */
    static void readSubtable(app.chart.BinaryReader r, RowColPair info, ArrayList list) {
        readRange(r, info.left, info.top, list);
    }

    static void readList(app.chart.BinaryReader r, ArrayList list) {
        StringListTable t = new StringListTable(list);
        t.readRecords(r);
    }

    @Override
    protected void writeRecords(app.chart.ByteWriter out) throws IOException {
        Iterator it = this.strings.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            writeString(key, out);
        }
    }

    @Override
    protected void readRecord(String s, app.chart.BinaryReader r) {
        app.chart.ListUtils.add(this.strings, s);
    }

    @Override
    protected int recordCount() {
        return this.strings.size();
    }

    @Override
    protected int recordSize() {
        return 0;
    }
}
