/*
 * Decodes transfer-encoded text into a ByteArrayBuffer and resolves charset names.
 * decodeByEncoding looks the encoding name up in ENCODINGS and dispatches to the quoted-printable,
 * base64 or raw decoder. Each decoder reads only the range from offset to offset + length of the
 * text. Charset lookup returns null instead of throwing when the name is empty or rejected.
 */
package com.solteto.writer;

import java.io.IOException;

class TransferDecoder {
    /**
     * The switch in decodeByEncoding depends on this order: 0 is quoted-printable, 1 is base64 and
     * 2 to 4 are raw, so the empty name is decoded raw.
     */
    private static final app.chart.AttributeIndex ENCODINGS = new app.chart.AttributeIndex(new String[]{"quoted-printable", "base64", "7bit", "8bit", ""});

    /**
     * Returns null for an empty name, or when getEncodingByName throws IllegalArgumentException.
     */
    static app.chart.TextEncoding parseCharset(String name) {
        app.chart.TextEncoding encoding = null;
        if (name.length() != 0) {
            try {
                encoding = app.chart.TextEncoding.getEncodingByName(name);
            } catch (IllegalArgumentException e) {
                ;
            }
        }

        return encoding;
    }

    /**
     * Writes ordinary characters as their low byte and turns "=" plus two hex digits into one
     * byte, e.g. "=41" gives 4 * 16 + 1 = 65. A trailing "=" or "=4" cut off by the end of the
     * range is dropped silently.
     */
    static void decodeQuotedPrintable(app.chart.ByteArrayBuffer out, String text, int offset, int length) throws IOException {
        int end = offset + length;
        int position = offset;

        while(position < end) {
            char ch = text.charAt(position);
            if (ch != '=') {
                out.write((byte)ch);
                ++position;
            } else {
                ++position;
                if (position >= end) {
                    break;
                }

                char high = text.charAt(position);
                if (isLineBreak(high)) {
                    // soft line break: skip the line break characters
                    while(++position < end && isLineBreak(text.charAt(position))) {
                    }
                } else {
                    ++position;
                    if (position >= end) {
                        break;
                    }

                    char low = text.charAt(position);
                    byte value = (byte)(app.chart.Strings.hexDigitValue(high) * 16 + app.chart.Strings.hexDigitValue(low));
                    out.write(value);
                    ++position;
                }
            }
        }

    }

    static void decodeByEncoding(app.chart.ByteArrayBuffer out, String text, int offset, int length, String encoding) throws IOException {
        switch (ENCODINGS.indexOf(encoding)) {
            case 0:
                decodeQuotedPrintable(out, text, offset, length);
                break;
            case 1:
                decodeBase64(out, text, offset, length);
                break;
            case 2:
            case 3:
            case 4:
                decodeRaw(out, text, offset, length);
                break;
            // Any index outside 0 to 4 means the name was not in ENCODINGS.
            default:
                throw new IllegalStateException("Unexpected transfer encoding.");
        }

    }

    private static boolean isLineBreak(char ch) {
        return ch == '\r' || ch == '\n';
    }

    /**
     * Decodes only the given range through ValueCodec.decode and writes every resulting byte.
     */
    static void decodeBase64(app.chart.ByteArrayBuffer out, String text, int offset, int length) throws IOException {
        String encoded = text.substring(offset, offset + length);
        byte[] bytes = app.chart.ValueCodec.decode(encoded);
        out.write(bytes, 0, bytes.length);
    }

    /**
     * The byte cast keeps only the low eight bits, so a character above 0xFF loses its high bits.
     */
    private static void decodeRaw(app.chart.ByteArrayBuffer out, String text, int offset, int length) throws IOException {
        int end = offset + length;

        for(int position = offset; position < end; ++position) {
            out.write((byte)text.charAt(position));
        }

    }
}
