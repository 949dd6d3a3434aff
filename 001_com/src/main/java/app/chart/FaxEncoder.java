/*
 * Turns packed 1-bit rows into a CCITT bit stream: encode unpacks each row into a boolean array
 * where true is black, chooses one- or two-dimensional coding for the row, and passes runs and
 * mode codes down to putRun and putBits. putBits and alignToByte share the bit buffer and the
 * output stream, which encode resets when it starts, so one instance cannot serve two encodes at
 * the same time. Two-dimensional coding compares each row with the row before it, and the first
 * row is compared with an all-white row. The finished bytes reach the sink in one write, after the
 * end marker.
 */
package app.chart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * CCITT fax coding of a 1-bit image (ITU-T T.4 and T.6). Group 4 codes every row two-dimensionally
 * against the row above and ends with EOFB. Group 3 codes rows with modified Huffman runs; with K
 * above 1, up to K - 1 rows after each such row are coded two-dimensionally, each row preceded by
 * its tag bit. Group 3 ends with RTC.
 */
class FaxEncoder {
    /**
     * Terminating codes, indexed by run length from 0 to 63; BLACK_CODES uses the same indexing.
     */
    private static final String[] WHITE_CODES = {
        "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111", "10011", "10100",
        "00111", "01000", "001000", "000011", "110100", "110101", "101010", "101011", "0100111", "0001100",
        "0001000", "0010111", "0000011", "0000100", "0101000", "0101011", "0010011", "0100100", "0011000", "00000010",
        "00000011", "00011010", "00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
        "00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010", "00001011", "01010010",
        "01010011", "01010100", "01010101", "00100100", "00100101", "01011000", "01011001", "01011010", "01011011", "01001010",
        "01001011", "00110010", "00110011", "00110100"};
    private static final String[] BLACK_CODES = {
        "0000110111", "010", "11", "10", "011", "0011", "0010", "00011", "000101", "000100",
        "0000100", "0000101", "0000111", "00000100", "00000111", "000011000", "0000010111", "0000011000", "0000001000", "00001100111",
        "00001101000", "00001101100", "00000110111", "00000101000", "00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101",
        "000001101000", "000001101001", "000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
        "000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111", "000001100100", "000001100101",
        "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111", "000000101000", "000001011000", "000001011001", "000000101011",
        "000000101100", "000001011010", "000001100110", "000001100111"};
    // Make-up codes for 64 to 1728, by run / 64 - 1.
    private static final String[] WHITE_MAKEUP = {
        "11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101", "01101000", "01100111",
        "011001100", "011001101", "011010010", "011010011", "011010100", "011010101", "011010110", "011010111", "011011000", "011011001",
        "011011010", "011011011", "010011000", "010011001", "010011010", "011000", "010011011"};
    /**
     * Black make-up codes, indexed the same way as WHITE_MAKEUP.
     */
    private static final String[] BLACK_MAKEUP = {
        "0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100", "0000001101101", "0000001001010",
        "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100", "0000001110101", "0000001110110", "0000001110111", "0000001010010",
        "0000001010011", "0000001010100", "0000001010101", "0000001011010", "0000001011011", "0000001100100", "0000001100101"};
    // Make-up codes for 1792 to 2560, shared by both colours.
    private static final String[] EXTENDED_MAKEUP = {
        "00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100", "000000010101",
        "000000010110", "000000010111", "000000011100", "000000011101", "000000011110", "000000011111"};
    // Vertical mode codes for a1 - b1 from -3 to 3.
    private static final String[] VERTICAL_CODES = {"0000010", "000010", "010", "1", "011", "000011", "0000011"};
    /**
     * Written twice as EOFB or six times as RTC when the output ends.
     */
    private static final String EOL = "000000000001";

    /**
     * The period of one-dimensional rows in group 3. Any value of 1 or below, including the
     * default 0, codes every row one-dimensionally with no tag bits.
     */
    private int k;
    private boolean encodedByteAlign;
    private boolean blackIs1;
    private ByteArrayOutputStream out;
    /**
     * Bits not yet written, with the newest in the low end; bitCount, which stays between 0 and 7
     * between calls, says how many are held.
     */
    private int bitBuffer;
    private int bitCount;

    void setK(int k) {
        this.k = k;
    }

    void setEncodedByteAlign(boolean value) {
        this.encodedByteAlign = value;
    }

    void setBlackIs1(boolean value) {
        this.blackIs1 = value;
    }

    /**
     * Codes rows of packed bits, (columns + 7) / 8 bytes each, and writes the result to the sink.
     * The resolution does not change the coding.
     */
    void encode(byte[] data, int group, float resolution, int columns, DataStream sink) throws IOException {
        // The stream and the bit state are reset on each call, so bits left from an earlier encode
        // never carry over.
        this.out = new ByteArrayOutputStream();
        this.bitBuffer = 0;
        this.bitCount = 0;
        int rowBytes = (columns + 7) / 8;
        // A columns value of 0 gives rowBytes 0, so no rows are coded and only the end marker is
        // written. Bytes after the last whole row are ignored.
        int rows = rowBytes == 0 ? 0 : data.length / rowBytes;
        boolean[] reference = new boolean[columns];
        for (int row = 0; row < rows; row++) {
            boolean[] line = new boolean[columns];
            for (int i = 0; i < columns; i++) {
                // Bits are read most significant first: column 9 is mask 0x40 of the row's second
                // byte.
                boolean bit = (data[row * rowBytes + i / 8] & (0x80 >> (i % 8))) != 0;
                // With blackIs1 a set bit is black; without it a clear bit is black.
                line[i] = bit == this.blackIs1;
            }
            // The padding comes before the tag bit and the codes, so each coded row starts on a
            // byte boundary.
            if (this.encodedByteAlign) {
                this.alignToByte();
            }
            if (group == 4) {
                this.codeTwoDimensional(line, reference);
            } else if (this.k > 1) {
                // With K of 4, rows 0, 4 and 8 are one-dimensional and tagged 1; the other rows
                // are tagged 0.
                boolean oneDimensional = row % this.k == 0;
                this.putBits(oneDimensional ? "1" : "0");
                if (oneDimensional) {
                    this.codeOneDimensional(line);
                } else {
                    this.codeTwoDimensional(line, reference);
                }
            } else {
                this.codeOneDimensional(line);
            }
            // Each row gets a fresh array, so the reference for the next row is never overwritten.
            reference = line;
        }
        // EOFB for group 4, RTC for group 3.
        for (int i = 0, count = group == 4 ? 2 : 6; i < count; i++) {
            this.putBits(EOL);
            // The tag bit follows each EOL only when rows carry tag bits.
            if (group != 4 && this.k > 1) {
                this.putBits("1");
            }
        }
        // Fills the last partial byte with zero bits before the single write to the sink.
        this.alignToByte();
        byte[] result = this.out.toByteArray();
        sink.write(result, 0, result.length);
    }

    private void codeOneDimensional(boolean[] line) {
        // Runs alternate from white, so a row that starts black begins with an empty white run.
        boolean black = false;
        int position = 0;
        // A do-while loop, so a row of zero columns still gets one empty white run.
        do {
            int end = nextChange(line, position, black);
            this.putRun(end - position, black);
            position = end;
            black = !black;
        } while (position < line.length);
    }

    private void codeTwoDimensional(boolean[] line, boolean[] reference) {
        // a0 starts on an imaginary white pixel just before the row. black is the colour of the
        // run that begins at a0.
        int a0 = -1;
        boolean black = false;
        // Most rows end with a vertical code where a1 and b1 are both at the row length, which
        // moves a0 to the end.
        while (a0 < line.length) {
            // The first run is measured from column 0, not from -1.
            int start = Math.max(a0, 0);
            int a1 = changingElement(line, a0 + 1);
            int b1 = changingElement(reference, a0 + 1);
            // b1 must have the colour opposite to a0's.
            while (b1 < reference.length && reference[b1] == black) {
                b1 = changingElement(reference, b1 + 1);
            }
            int b2 = changingElement(reference, b1 + 1);
            // Pass mode: the reference run from b1 to b2 ends before a1, so a0 moves to b2 and the
            // colour stays the same.
            if (b2 < a1) {
                this.putBits("0001");
                a0 = b2;
            } else if (Math.abs(a1 - b1) <= 3) {
                // Vertical mode: an a1 - b1 of 2 selects index 5, "000011". a0 moves to a1 and the
                // colour flips.
                this.putBits(VERTICAL_CODES[a1 - b1 + 3]);
                a0 = a1;
                black = !black;
            } else {
                // Horizontal mode writes two runs, a0 to a1 in the current colour and a1 to a2 in
                // the other colour, so the colour after them is the same as before.
                int a2 = changingElement(line, a1 + 1);
                this.putBits("001");
                this.putRun(a1 - start, black);
                this.putRun(a2 - a1, !black);
                a0 = a2;
            }
        }
    }

    // The first position from start whose pixel differs from the one before it; the pixel before
    // the row is white.
    private static int changingElement(boolean[] line, int start) {
        // A start of -1 is treated as 0, and a black first pixel counts as a change at column 0.
        for (int i = Math.max(start, 0); i < line.length; i++) {
            if (line[i] != (i > 0 && line[i - 1])) {
                return i;
            }
        }
        // When no change is left, the row length stands for the change just past the end of the
        // row.
        return line.length;
    }

    // The end of the run of the given colour that begins at start.
    private static int nextChange(boolean[] line, int start, boolean black) {
        int i = start;
        while (i < line.length && line[i] == black) {
            i++;
        }
        return i;
    }

    private void putRun(int length, boolean black) {
        // Each full 2560 writes the largest extended make-up code. A run of exactly 2560 skips
        // this loop and is handled below with a remainder of 0.
        while (length > 2560) {
            this.putBits(EXTENDED_MAKEUP[EXTENDED_MAKEUP.length - 1]);
            length -= 2560;
        }
        if (length >= 1792) {
            // A run of 2000 selects index 31 - 28 = 3 and leaves 16 for the terminating code.
            this.putBits(EXTENDED_MAKEUP[length / 64 - 28]);
            length %= 64;
        } else if (length >= 64) {
            // A run of 200 selects index 3 - 1 = 2, the code for 192, and leaves 8.
            this.putBits((black ? BLACK_MAKEUP : WHITE_MAKEUP)[length / 64 - 1]);
            length %= 64;
        }
        // A terminating code is always written, even when the remainder is 0.
        this.putBits((black ? BLACK_CODES : WHITE_CODES)[length]);
    }

    private void putBits(String bits) {
        for (int i = 0; i < bits.length(); i++) {
            // Each character must be '0' or '1'. Bits enter at the low end, so the first character
            // becomes the most significant bit of its byte.
            this.bitBuffer = (this.bitBuffer << 1) | (bits.charAt(i) - '0');
            if (++this.bitCount == 8) {
                this.out.write(this.bitBuffer);
                this.bitBuffer = 0;
                this.bitCount = 0;
            }
        }
    }

    private void alignToByte() {
        if (this.bitCount > 0) {
            // Moves the held bits to the top of the byte and fills the rest with zeros.
            this.out.write(this.bitBuffer << (8 - this.bitCount));
            this.bitBuffer = 0;
            this.bitCount = 0;
        }
    }
}
