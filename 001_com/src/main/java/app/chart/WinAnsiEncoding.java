/*
 * Two-way table between code points and single byte values, filled once when the class
 * initialises. Methods use it for lookups, whole-string encoding and writing a string as an
 * escaped literal. A lookup with no entry comes back from BiIntMap as Integer.MIN_VALUE and falls
 * back to byte 63.
 */
package app.chart;

import java.io.IOException;
import java.util.Iterator;

public class WinAnsiEncoding extends FontEncoding {
    // Maps Unicode code points to WinAnsi byte values.
    private static BiIntMap charMap;

    static int getFirstChar() {
        return 32;
    }

    /**
     * Masking with 255 turns Java's signed byte into 0 to 255, so byte -128 looks up 128.
     */
    static boolean isEncodableByte(byte value) {
        return charMap.findKey(value & 255) != Integer.MIN_VALUE;
    }

    static boolean isEncodableChar(int codePoint) {
        return charMap.getValue(codePoint) != Integer.MIN_VALUE;
    }

    /**
     * null gives false and an empty string gives true. Otherwise the result is true only if every
     * code point has an entry.
     */
    static boolean isEncodable(String text) {
        if (text != null) {
            Iterator iterator = (new CodePointIterator(text)).iterator();

            do {
                if (!iterator.hasNext()) {
                    return true;
                }
            } while(isEncodableChar((Integer)iterator.next()));

            return false;
        } else {
            return false;
        }
    }

    static byte encodeChar(int codePoint) {
        int code = charMap.getValue(codePoint);
        return code != Integer.MIN_VALUE ? (byte)code : 63;
    }

    static int getLastChar() {
        return 255;
    }

    static int getCharCode(byte value) {
        // Reverse lookup; bytes with no entry give 63.
        int codePoint = charMap.findKey(value & 255);
        return codePoint == Integer.MIN_VALUE ? 63 : codePoint;
    }

    static byte[] encodeString(String text) {
        ByteArrayBuilder builder = ByteArrayBuilder.create();
        Iterator iterator = (new CodePointIterator(text)).iterator();

        while(iterator.hasNext()) {
            // Writes one byte per item from CodePointIterator, so unencodable items still take a byte.
            builder.append(encodeChar((Integer)iterator.next()));
        }

        return builder.toArray();
    }

    private static void initCharMap() {
        charMap = new BiIntMap();

        int code;
        // Bytes 32 to 126 and 161 to 255 map to the same number. (byte)code & 255 restores it, so
        // 200 becomes -56 and then 200 again.
        for(code = 32; code <= 126; ++code) {
            charMap.put(code, (byte)code & 255);
        }

        for(code = 161; code <= 255; ++code) {
            // 173 is left out, so it has no entry in either direction.
            if (code != 173) {
                charMap.put(code, (byte)code & 255);
            }
        }

        // Bytes 128 to 159 take code points above 255; bytes 129, 141, 143, 144 and 157 get no
        // entry.
        charMap.put(8364, 128);
        charMap.put(8218, 130);
        charMap.put(402, 131);
        charMap.put(8222, 132);
        charMap.put(8230, 133);
        charMap.put(8224, 134);
        charMap.put(8225, 135);
        charMap.put(710, 136);
        charMap.put(8240, 137);
        charMap.put(352, 138);
        charMap.put(8249, 139);
        charMap.put(338, 140);
        charMap.put(381, 142);
        charMap.put(8216, 145);
        charMap.put(8217, 146);
        charMap.put(8220, 147);
        charMap.put(8221, 148);
        charMap.put(8226, 149);
        charMap.put(8211, 150);
        charMap.put(8212, 151);
        charMap.put(732, 152);
        charMap.put(8482, 153);
        charMap.put(353, 154);
        charMap.put(8250, 155);
        charMap.put(339, 156);
        charMap.put(382, 158);
        charMap.put(376, 159);
    }

    @Override
    public void write(XrefTable writer) throws IOException {
        writer.writeNamedValue("/Encoding", "/WinAnsiEncoding");
    }

    @Override
    public void writeResource(String text, PdfWriter writer) throws IOException {
        // Each encoded byte goes through writeEscaped between literal parentheses, giving one
        // string literal with one byte per code point.
        writer.writeRaw("(");
        byte[] bytes = encodeString(text);

        for(int i = 0; i < bytes.length; ++i) {
            writer.writeEscaped(bytes[i]);
        }

        writer.writeRaw(")");
    }

    static {
        // Runs on class initialisation, so charMap is filled before any static lookup uses it.
        initCharMap();
    }
}
