/*
 * Translates between font names and small integer indices through one bidirectional table, which
 * the static initializer fills with indices 0 through 35, and checks whether a style sheet uses a
 * font missing from that table. Lookups in either direction fall back to index 0 or its name,
 * "Times New Roman", so a miss looks the same as the default font. hasUnknownFont uses a separate
 * lookup that does report misses.
 */
package com.solteto.writer;

import java.util.Iterator;

import app.chart.StringIntBiMap;

class FontNames {

    private static StringIntBiMap fontMap;
    // Property keys whose values hold a font name.
    private static int[] fontPropertyKeys;

    FontNames() {
    }

    /**
     * An unknown name gets 0, the index of Times New Roman, so the caller still receives an index
     * that is in the table.
     */
    static int getFontIndex(String fontName) {
        return fontMap.findValueOr(fontName, 0);
    }

    /**
     * The fallback name is the one stored at index 0, so an unknown index and index 0 give the
     * same result.
     */
    static String getFontName(int index) {
        String name = fontMap.findKeyOr(index, "Times New Roman");
        return name;
    }

    /**
     * Returns true at the first font property, among the keys in fontPropertyKeys, whose resolved
     * name is not in the table. Returns false once the cells run out, at once for an empty cell
     * list. The do/while skips cells whose getBorders returns null.
     */
    static boolean hasUnknownFont(StyleSheet doc) {
        Iterator cellIterator = doc.getCells().iterator();

        while (true) {
            TextStyle props;
            do {
                if (!cellIterator.hasNext()) {
                    return false;
                }

                // Each cell is cast to TableProperties, and its font properties are read from the
                // TextStyle that getBorders returns.
                TableProperties cs = (TableProperties) cellIterator.next();
                props = cs.getBorders();
            } while (props == null);

            int[] keys = fontPropertyKeys;
            int keyCount = keys.length;

            for (int i = 0; i < keyCount; ++i) {
                int prop = keys[i];
                if (props.hasProperty(prop)) {
                    FontName fn = (FontName) props.getProperty(prop);
                    // Integer.MIN_VALUE is the not-found result here; findValueOr would return 0
                    // and hide the miss. A theme font is looked up by the name it resolves to, the
                    // name DocModifierReader.writeStringValue writes.
                    if (fontMap.findValue(FontName.resolveName(fn, doc.getDocument().getLayoutEngine())) == Integer.MIN_VALUE) {
                        return true;
                    }
                }
            }
        }
    }

    static {
        // The index order here is the number getFontIndex hands out and getFontName reads back, so
        // reordering or removing an entry changes the number stored for a font. Index 0 must stay
        // the name getFontName uses as its fallback.
        fontMap = new StringIntBiMap();
        fontPropertyKeys = new int[]{230, 270, 235, 240};
        fontMap.putReversed(0, "Times New Roman");
        fontMap.putReversed(1, "Arial");
        fontMap.putReversed(2, "Courier New");
        fontMap.putReversed(3, "Symbol");
        fontMap.putReversed(4, "Helvetica");
        fontMap.putReversed(5, "Courier");
        fontMap.putReversed(6, "Tms Rmn");
        fontMap.putReversed(7, "Helv");
        fontMap.putReversed(8, "New York");
        fontMap.putReversed(9, "System");
        fontMap.putReversed(10, "Wingdings");
        fontMap.putReversed(11, "MS Mincho");
        fontMap.putReversed(12, "Batang");
        fontMap.putReversed(13, "SimSun");
        fontMap.putReversed(14, "PMingLiU");
        fontMap.putReversed(15, "MS Gothic");
        fontMap.putReversed(16, "Dotum");
        fontMap.putReversed(17, "SimHei");
        fontMap.putReversed(18, "MingLiU");
        fontMap.putReversed(19, "Mincho");
        fontMap.putReversed(20, "Gulim");
        fontMap.putReversed(21, "Century");
        fontMap.putReversed(22, "Angsana New");
        fontMap.putReversed(23, "Cordia New");
        fontMap.putReversed(24, "Mangal");
        fontMap.putReversed(25, "Latha");
        fontMap.putReversed(26, "Sylfaen");
        fontMap.putReversed(27, "Vrinda");
        fontMap.putReversed(28, "Raavi");
        fontMap.putReversed(29, "Shruti");
        fontMap.putReversed(30, "Sendnya");
        fontMap.putReversed(31, "Gautami");
        fontMap.putReversed(32, "Tunga");
        fontMap.putReversed(33, "Estrangelo Edessa");
        fontMap.putReversed(34, "Arial Unicode MS");
        fontMap.putReversed(35, "Tahoma");
    }
}
