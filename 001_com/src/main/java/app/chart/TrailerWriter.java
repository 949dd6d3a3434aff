/*
 * Writes one tag whose payload is bit fields of 1, 1, 1, 1, 1, 2 and 1 bits, eight in all,
 * followed by 24 zero bits. The four payload bytes therefore end byte-aligned, with nothing
 * pending when endTag runs.
 */
package app.chart;

import java.io.IOException;

class TrailerWriter extends FontSourceHolder {
    public TrailerWriter(DocumentContext context) {
        super(context);
    }

    public void writeTrailer() throws IOException {
        TagBlockWriter tag = new TagBlockWriter(getSource());
        tag.beginTag();
        getTableData().writeBitsValue(0, 1, false);
        getTableData().writeBitsValue(0, 1, false);
        getTableData().writeBitsValue(0, 1, false);
        getTableData().writeBitsValue(1, 1, false);
        getTableData().writeBitsValue(1, 1, false);
        getTableData().writeBitsValue(0, 2, false);
        getTableData().writeBitsValue(1, 1, false);
        getTableData().writeBitsValue(0, 24, false);
        // FileAttributes tag
        tag.endTag(69);
    }
}
