/*
 * Computes, on construction, three values describing a table: index is the table's layout width,
 * offset is zero, and reset is true unless the format code is 10 or 11, the first row's style
 * carries both flags, and no found style has an unknown font.
 */
package com.solteto.writer;

import app.chart.Casts;
import java.io.IOException;

/**
 * Holds the index, offset and reset flag computed for a table.
 */
class ListInfo
{
    private int index;
    private int offset;
    private boolean reset = false;

    ListInfo(Document2 document, Table table) throws IOException {
        if (document.getFormatCode() == 10 ||
            document.getFormatCode() == 11) {
            CellStyle properties = table.getRowCollection().getElementAt(0).getProperties();
            int id = properties.scale();

            // A null result leaves reset unchanged.
            StyleSheet style = (StyleSheet)Casts.cast(
                document.getSections().fetchByIndex(id, false), StyleSheet.class);
            if (style != null)
                reset |= FontNames.hasUnknownFont(style);
            // reset unless both 0x0200 and 0x0400 flags are set
            int flags = properties.maxWidth();
            // For example, flags 0x0600 give false, while 0x0200 alone gives true.
            boolean otherMeasurement = (flags & 0x0200) == 0 || (flags & 0x0400) == 0;

            reset |= otherMeasurement;
        }
        else
            reset = true;

        index = table.getLayoutWidth();
        offset = 0;
    }

    int getIndex() {
        return index;
    }

    int getOffset() {
        return offset;
    }

    boolean isReset() {
        return reset;
    }
}
