/*
 * Translates codes to style indexes through a fixed table: 0–9 map to themselves and 65, 105 and
 * 107 map to 10, 11 and 12. mapCode returns 4095 for any other code, and applyMappedProperty
 * treats that as unmapped.
 */
package com.solteto.writer;

import app.chart.IntIntMap;

import java.io.IOException;

class PresentationAttributes {
    private static IntIntMap codeMap;

    static {
        codeMap = new IntIntMap();

        codeMap.put(0, 0);
        codeMap.put(1, 1);
        codeMap.put(2, 2);
        codeMap.put(3, 3);
        codeMap.put(4, 4);
        codeMap.put(5, 5);
        codeMap.put(6, 6);
        codeMap.put(7, 7);
        codeMap.put(8, 8);
        codeMap.put(9, 9);
        codeMap.put(65, 10);
        codeMap.put(105, 11);
        codeMap.put(107, 12);
    }

    static int mapCode(int code) {
        int mapped = codeMap.get(code);

        return IntIntMap.isMissing(mapped) ? 4095 : mapped;
    }

    static int hashName(String value) {
        return WordValueMapper.parseStyleId(WordValueMapper.toStyleId(value));
    }

    /**
     * Always stores the raw code first. The style index then comes from the table, else from
     * fallback, and false is returned only when neither gives one.
     */
    static boolean applyMappedProperty(DocumentStyle documentStyle, int code, DocumentStyle fallback, boolean flags) throws IOException {
        boolean applied = true;

        documentStyle.setIndex(code, flags);

        int mapped = mapCode(code);

        if(mapped != 4095) {
            documentStyle.setStyleIndex(mapped, flags);
        } else if(fallback != null) {
            documentStyle.setStyleIndex(fallback.getStyleIndex(), flags);
        } else {
            applied = false;
        }

        return applied;
    }

    /**
     * Looks at the table's values, not its keys: isMapped(12) is true while isMapped(65) is false.
     */
    static boolean isMapped(int code) {
        return codeMap.containsValue(code);
    }

    static boolean isOneToNine(int code) {
        return code >= 1 && code <= 9;
    }
}
