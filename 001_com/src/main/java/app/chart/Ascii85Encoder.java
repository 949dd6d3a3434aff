/*
 * Encodes a byte array as Ascii85 text. Bytes are packed big-endian, four at a time, into the low
 * 32 bits of bits. Each full group becomes five characters from '!' upward, or a single 'z' when
 * all four bytes are zero. A shorter final group emits one character more than its byte count. The
 * optional "<~" and "~>" wrappers are added, and a CRLF break keeps lines to 75 columns.
 */
package app.chart;

class Ascii85Encoder {
    private int column;
    private byte[] groupBytes = new byte[4];
    private byte[] encodedDigits = new byte[5];
    private long bits;
    private boolean withPrefix;
    private boolean withSuffix;

    private Ascii85Encoder(boolean withPrefix, boolean withSuffix) {
        this.withPrefix = withPrefix;
        this.withSuffix = withSuffix;
    }

    private String encodeBytes(byte[] input) {
        StringBuilder result = new StringBuilder(input.length * (this.encodedDigits.length / this.groupBytes.length));
        int index = 0;
        this.column = 0;
        if (this.withPrefix) {
            this.appendText(result, "<~");
        }
        this.bits = 0L;
        byte[] data = input;
        int length = input.length;
        for(int pos = 0; pos < length; ++pos) {
            byte b = data[pos];
            // index counts the bytes already packed, so the fourth byte (index 3) completes the
            // group and fills the low 8 bits.
            if (index >= this.groupBytes.length - 1) {
                this.bits |= (long)(b & 255);
                // Only a full group can become 'z'; a trailing partial group of zeros still goes
                // through flushDigits.
                if ((this.bits & 4294967295L) == 0L) {
                    this.appendChar(result, 'z');
                } else {
                    this.emitGroup(result);
                }
                this.bits = 0L;
                index = 0;
            } else {
                // Bytes 0 to 2 of a group land at bit offsets 24, 16 and 8; higher bits from sign
                // extension are masked off before any use.
                this.bits |= (long)((b & 255) << 24 - 8 * index++);
            }
        }
        // The unfilled low bytes stay zero, and n leftover bytes emit n+1 digits: for example, a
        // single trailing byte gives two characters.
        if (index > 0) {
            this.flushDigits(index + 1, result);
        }
        if (this.withSuffix) {
            this.appendText(result, "~>");
        }
        return result.toString();
    }

    static String encode(byte[] data, boolean withPrefix, boolean withSuffix) {
        return new Ascii85Encoder(withPrefix, withSuffix).encodeBytes(data);
    }

    private void emitGroup(StringBuilder buffer) {
        this.flushDigits(this.encodedDigits.length, buffer);
    }

    private void flushDigits(int encodedLength, StringBuilder buffer) {
        int i;
        // Digits are produced least significant first into slots 4 down to 0, so slot 0 is written
        // first to the output; five base-85 digits cover every 32-bit value.
        for(i = this.encodedDigits.length - 1; i >= 0; --i) {
            this.encodedDigits[i] = (byte)((this.bits & 4294967295L) % 85L + 33L);
            this.bits = (this.bits & 4294967295L) / 85L;
        }

        for(i = 0; i < encodedLength; ++i) {
            this.appendChar(buffer, (char)(this.encodedDigits[i] & 255));
        }

    }

    private void appendChar(StringBuilder buffer, char ch) {
        buffer.append(ch);
        ++this.column;
        // A line break follows the 75th character on a line.
        if (this.column >= 75) {
            this.column = 0;
            StringBuilderUtil.appendNonNull(buffer, "\r\n");
        }

    }

    private void appendText(StringBuilder buffer, String text) {
        // A marker that would run past column 75 starts on a new line instead.
        if (this.column + text.length() > 75) {
            this.column = 0;
            StringBuilderUtil.appendNonNull(buffer, "\r\n");
        } else {
            this.column += text.length();
        }
        StringBuilderUtil.appendNonNull(buffer, text);
    }
}
