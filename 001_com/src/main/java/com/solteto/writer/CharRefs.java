package com.solteto.writer;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;
import org.apache.commons.text.translate.EntityArrays;

/**
 * HTML character references. Named ones are keyed without the leading '&amp;', e.g. "amp;"; the
 * basic and Latin-1 names also match without their ';', as browsers accept them.
 */
class CharRefs {

    private static final TreeMap<String, String> BY_NAME = new TreeMap<String, String>();

    static {
        add(EntityArrays.BASIC_UNESCAPE, true);
        add(EntityArrays.ISO8859_1_UNESCAPE, true);
        add(EntityArrays.APOS_UNESCAPE, false);
        add(EntityArrays.HTML40_EXTENDED_UNESCAPE, false);
    }

    private static void add(Map<CharSequence, CharSequence> entities, boolean legacy) {
        for (Map.Entry<CharSequence, CharSequence> entity : entities.entrySet()) {
            String name = entity.getKey().toString().substring(1);
            BY_NAME.put(name, entity.getValue().toString());
            if (legacy) {
                BY_NAME.put(name.substring(0, name.length() - 1), entity.getValue().toString());
            }
        }
    }

    /**
     * Whether some reference name starts with text; the empty text starts them all.
     */
    static boolean hasPrefix(String text) {
        String next = BY_NAME.ceilingKey(text);
        return next != null && next.startsWith(text);
    }

    /**
     * The characters the named reference stands for, or "" when text names none.
     */
    static String match(String text) {
        String value = BY_NAME.get(text);
        return value == null ? "" : value;
    }

    /**
     * A numeric reference: 0, surrogates and values past U+10FFFF give U+FFFD, and 0x80-0x9F are
     * read as windows-1252, where that code page defines them.
     */
    static String fromCodePoint(int codePoint) {
        if (codePoint == 0 || codePoint > 0x10FFFF || (codePoint >= 0xD800 && codePoint <= 0xDFFF)) {
            return "\uFFFD";
        }
        if (codePoint >= 0x80 && codePoint <= 0x9F) {
            String c = new String(new byte[] { (byte) codePoint }, Charset.forName("windows-1252"));
            if (!c.equals("\uFFFD")) {
                return c;
            }
        }
        return new String(Character.toChars(codePoint));
    }
}
