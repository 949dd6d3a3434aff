package com.solteto.writer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Reads an embedded TrueType or OpenType font: the family name from its name table, kept with the
 * font bytes.
 */
class FontParser {
    private static final int NAME_TAG = 0x6E616D65; // "name"

    /**
     * Fails on data that is not a font. fallbackName names a font whose name table holds no family
     * name; null leaves it unnamed.
     */
    FontFile parse(byte[] data, String fallbackName) {
        ByteBuffer in = ByteBuffer.wrap(data);
        int tableCount = in.getShort(4) & 0xFFFF;
        String family = null;
        for (int i = 0; i < tableCount && family == null; i++) {
            int record = 12 + 16 * i;
            if (in.getInt(record) == NAME_TAG) {
                family = readFamilyName(in, in.getInt(record + 8));
            }
        }
        if (family == null) {
            family = fallbackName;
        }
        if (family == null) {
            throw new IllegalArgumentException("The font has no family name.");
        }
        return new FontFile(family, data);
    }

    /**
     * Name id 1; a Windows (platform 3, UTF-16) record wins over a Macintosh (platform 1) one.
     */
    private static String readFamilyName(ByteBuffer in, int table) {
        int count = in.getShort(table + 2) & 0xFFFF;
        int strings = table + (in.getShort(table + 4) & 0xFFFF);
        String mac = null;
        for (int i = 0; i < count; i++) {
            int record = table + 6 + 12 * i;
            int platform = in.getShort(record) & 0xFFFF;
            int nameId = in.getShort(record + 6) & 0xFFFF;
            if (nameId != 1 || (platform != 3 && platform != 1)) {
                continue;
            }
            byte[] text = new byte[in.getShort(record + 8) & 0xFFFF];
            int offset = strings + (in.getShort(record + 10) & 0xFFFF);
            for (int k = 0; k < text.length; k++) {
                text[k] = in.get(offset + k);
            }
            if (platform == 3) {
                return new String(text, Charset.forName("UTF-16BE"));
            }
            if (mac == null) {
                mac = new String(text, Charset.forName("ISO-8859-1"));
            }
        }
        return mac;
    }
}
