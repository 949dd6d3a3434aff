/*
 * Writes a data stream to a PsWriter in one of two encodings: encode produces quoted-printable
 * lines, and encodeBlocks writes Base64 for 57 input bytes per call. Both read the source at most
 * 4096 bytes at a time into one shared byte buffer and take a read of 0 as the end of input.
 * Quoted-printable text is built in a char buffer whose fill is charCount. flushChars writes it as
 * raw text and flushOutput writes it through writeLine, and both reset charCount to 0.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ValueCodec;
import app.chart.DataStream;
import app.chart.PsWriter;
import app.chart.Strings;

class Base64LineWriter {
    private int charCount;
    private PsWriter writer;
    private byte[] byteBuffer;
    private char[] charBuffer;

    Base64LineWriter(PsWriter writer) {
        this.writer = writer;
        // 4152 is 4096 plus 56, so up to 56 leftover bytes from encodeBlocks plus a full read fit
        // in the buffer.
        this.byteBuffer = new byte[4152];
        this.charBuffer = new char[78];
    }

    private void flushChars() throws IOException {
        writer.write(charBuffer, 0, charCount);
        charCount = 0;
    }

    private void appendByte(byte b) {
        charBuffer[charCount++] = (char) (b & 255);
    }

    private void flushOutput() throws IOException {
        writer.writeLine(charBuffer, 0, charCount);
        charCount = 0;
    }

    /**
     * Takes three characters, which is why callers need n of at least 3.
     */
    private void appendEncoded(byte b) {
        charBuffer[charCount++] = '=';
        char[] cArr = Strings.toHexChars(b);
        charBuffer[charCount++] = cArr[0];
        charBuffer[charCount++] = cArr[1];
    }

    /**
     * A lone '=' ends the line as a soft break, and the next line starts at charCount 0.
     */
    private void appendPadding() throws IOException {
        charBuffer[charCount++] = '=';
        flushOutput();
    }

    // Quoted-printable encoding with soft line breaks at 76 characters
    void encode(DataStream source) throws IOException {
        // If the first read returns 0, nothing is written at all.
        int count = source.read(byteBuffer, 0, 4096);
        if (count != 0) {
            int n;
            charCount = 0;
            // current is the byte being encoded and next is its lookahead; several rules depend on
            // whether next is a CR.
            byte current = byteBuffer[0];
            int i = 1;
            boolean moreInput = true;
            int remaining = count;
            while (true) {
                if (i < remaining) {
                    byte next = byteBuffer[i];
                    // n is the room left on the 76-character line.
                    n = 76 - charCount;
                    // Printable bytes 33 to 126 other than '=' are copied as they are; when only
                    // one slot is left, the line is broken first unless a CR follows.
                    if ((current & 255) > 32 && current != '=' && (current & 255) < 127) {
                        if (n <= 1 && (next & 255) != 13) {
                            appendPadding();
                        }
                        appendByte(current);
                    } else if ((current & 255) == 13) {
                        appendByte(current);
                    } else if ((current & 255) == 10) {
                        appendByte(current);
                        flushChars();
                    } else if ((current & 255) == 32 || (current & 255) == 9) {
                        // A space or tab before a CR is written as three encoded characters, so
                        // that raw whitespace does not precede the line end.
                        if ((next & 255) == 13) {
                            if (n < 3) {
                                appendPadding();
                            }
                            appendEncoded(current);
                        } else {
                            // Otherwise the byte is copied, and the soft break comes before it
                            // with one slot left or right after it with two slots left.
                            switch (n) {
                                case 1:
                                    appendPadding();
                                    appendByte(current);
                                    break;
                                case 2:
                                    appendByte(current);
                                    appendPadding();
                                    break;
                                default:
                                    appendByte(current);
                                    break;
                            }
                        }
                    } else {
                        // Other bytes need three slots; with exactly three they fit only if a CR
                        // follows, because otherwise the soft break would need a fourth.
                        if (n < 3 || (n == 3 && (next & 255) != 13)) {
                            appendPadding();
                        }
                        appendEncoded(current);
                    }
                    current = next;
                    i++;
                } else if (moreInput) {
                    remaining = source.read(byteBuffer, 0, 4096);
                    if (remaining == 0) {
                        // a trailing CR lets the last byte be written
                        remaining = 1;
                        // The CR is used only as lookahead; the loop returns before writing it.
                        byteBuffer[0] = (byte) 13;
                        i = 0;
                        moreInput = false;
                    } else {
                        i = 0;
                    }
                } else {
                    if (charCount != 0) {
                        flushOutput();
                    }
                    return;
                }
            }
        }
    }

    // Base64 output in lines of 57 input bytes
    void encodeBlocks(DataStream source) throws IOException {
        int off = 0;
        while (true) {
            int read = source.read(byteBuffer, off, 4096);
            if (read == 0) {
                break;
            }
            off += read;
            // read now counts whole 57-byte chunks: 130 buffered bytes give 2 chunks and leave 16.
            read = off / 57;
            if (read != 0) {
                int encodeOff = 0;
                while (true) {
                    read--;
                    if (read < 0) {
                        break;
                    }
                    writer.write(ValueCodec.encode(byteBuffer, encodeOff, 57));
                    encodeOff += 57;
                }
                off -= encodeOff;
                // Moves the leftover bytes (fewer than 57) to the front, so the next read appends
                // after them.
                System.arraycopy(byteBuffer, encodeOff, byteBuffer, 0, off);
            }
        }
        if (off > 0) {
            // The final partial chunk of fewer than 57 bytes.
            writer.write(ValueCodec.encode(byteBuffer, 0, off));
        }
    }
}
