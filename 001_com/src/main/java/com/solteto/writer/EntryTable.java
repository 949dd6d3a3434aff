/*
 * Keeps a list of FontSignature entries, each with a name and a packed code, and writes them in
 * the RecordTable format with one record per entry. Codes handed out by addEntry are what nameOf
 * later looks up, and readRecord rebuilds entries when a table is loaded.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class EntryTable extends RecordTable {
    private ArrayList entries = new ArrayList();

    /**
     * Returns the packed value stored as charset. Example: existing charsets 0x13 and 0x25 hold
     * indexes 1 and 2, so next becomes 3 and code 5 yields 0x35.
     */
    int addEntry(int code, String name) {
        FontSignature e = new FontSignature();
        // an index above every existing one goes into the upper bits, the code into the low four
        int next = 0;
        for (Object o : this.entries) {
            next = Math.max(next, (((FontSignature) o).charset >> 4) + 1);
        }
        e.charset = code | next << 4;
        e.family = 255;
        e.name = name;
        app.chart.ListUtils.add(this.entries, e);
        return e.charset;
    }

    void removeAt(int index) {
        this.entries.remove(index);
    }

    /**
     * Linear scan that returns the name of the first entry whose packed charset equals code, or an
     * empty string when none matches.
     */
    String nameOf(int code) {
        String str;
        Iterator it = this.entries.iterator();
        while (true) {
            if (it.hasNext()) {
                FontSignature e = (FontSignature) it.next();
                if (e.charset != code) {
                } else {
                    str = e.name;
                    break;
                }
            } else {
                str = "";
                break;
            }
        }
        return str;
    }

    /**
     * Each record is the entry's name string followed by the output of FontSignature.write.
     */
    @Override
    protected void writeRecords(app.chart.ByteWriter out) throws IOException {
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            FontSignature e = (FontSignature) it.next();
            writeString(e.name, out);
            e.write(out);
        }
    }

    @Override
    protected void readRecord(String name, app.chart.BinaryReader r) {
        FontSignature e = new FontSignature(name, r);
        app.chart.ListUtils.add(this.entries, e);
    }

    @Override
    protected int recordCount() {
        return this.entries.size();
    }

    @Override
    protected int recordSize() {
        return 8;
    }
}
