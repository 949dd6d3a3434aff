package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class EntryTable extends RecordTable {
    private ArrayList entries = new ArrayList();

    int addEntry(int code, String name) {
        TableEntry e = new TableEntry();
        // the entry index goes into the upper bits, the code into the low four
        e.charset = code | entries.size() << 4;
        e.family = 255;
        e.name = name;
        metafile.ListUtil.add(this.entries, e);
        return e.charset;
    }

    String nameOf(int code) {
        String str;
        Iterator it = this.entries.iterator();
        while (true) {
            if (it.hasNext()) {
                TableEntry e = (TableEntry) it.next();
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

    @Override
    protected void writeRecords(app.chart.ByteWriter out) throws IOException {
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            TableEntry e = (TableEntry) it.next();
            writeString(e.name, out);
            e.write(out);
        }
    }

    @Override
    protected void readRecord(String name, app.chart.BinaryReader r) {
        TableEntry e = new TableEntry(name, r);
        metafile.ListUtil.add(this.entries, e);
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
