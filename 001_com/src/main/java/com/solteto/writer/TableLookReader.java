/*
 * Builds a table-look bitmask from a tblLook-style element. When the val attribute is not empty,
 * its hex value with the bits reversed is the starting point; otherwise the start is 672. Each
 * named boolean attribute then rewrites one bit.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ByteOrderUtils;
import app.chart.Strings;

class TableLookReader {

    private static final AttributeIndex tableLookKeys = new AttributeIndex(
            new String[]{"firstRow", "firstColumn", "lastColumn", "lastRow",
                "noHBand", "noVBand"});

    static int readTableLook(WordmlElementReader reader) {
        // 672 equals 32|128|512, the bits written by the firstRow, firstColumn and negated noHBand
        // cases.
        int mask = 672;
        String tableLook = reader.getValAttribute();
        if (Strings.isNotEmpty(tableLook)) {
            mask = BitMask.maskReverse(ValueConverter.parseHex(tableLook));
        }
        while (reader.advance()) {
            switch (tableLookKeys.indexOf(reader.getElementName())) {
                case 0:
                    mask = ByteOrderUtils.selectBits(mask, 32, reader.getBoolAttr());
                    break;
                case 1:
                    mask = ByteOrderUtils.selectBits(mask, 128, reader.getBoolAttr());
                    break;
                case 2:
                    mask = ByteOrderUtils.selectBits(mask, 256, reader.getBoolAttr());
                    break;
                case 3:
                    mask = ByteOrderUtils.selectBits(mask, 64, reader.getBoolAttr());
                    break;
                case 4:
                    // noHBand and noVBand pass the negated boolean, unlike the four row and column
                    // attributes.
                    mask = ByteOrderUtils.selectBits(mask, 512, !reader.getBoolAttr());
                    break;
                case 5:
                    mask = ByteOrderUtils.selectBits(mask, 1024, !reader.getBoolAttr());
                    break;
            }
        }
        return mask;
    }
}
