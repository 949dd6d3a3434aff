/*
 * Packs values into an SWF-style bit stream, most significant bit first, keeping a partly filled
 * byte in pendingByte, with bitCount bits used, and passing whole bytes to a ByteWriter. Flags,
 * signed and unsigned fields, fixed-point pairs, rectangles and matrices go through this buffer.
 * writeShort, writeInt, writeBytes, writeString and the color writers go straight to output.
 * Before any byte-level write, the bit buffer must be empty, through flush or a true
 * flushAfterWrite; otherwise pending bits land after those bytes.
 */
package app.chart;

import java.io.IOException;

public class SwfBitWriter {
    private byte pendingByte; // currently accumulating byte
    private int bitCount; // number of bits pending in pendingByte
    private ByteWriter output;

    public SwfBitWriter(DataStream byteStream) {
        this.output = new ByteWriter(byteStream);
    }

    public static int bitsNeeded(IntList list) {
        return computeBits(list, null);
    }

    /**
     * Sign bit plus magnitude width: for 5 and -12, the largest magnitude is 12, the truncated
     * log2 is 3, and 3 + 2 gives 5 bits. All zeros give 2; an empty input throws
     * IllegalStateException.
     */
    private static int computeBits(IntList list, int[] nums) {
        int size = list != null ? list.size() : nums.length;
        if (size == 0) {
            throw new IllegalStateException();
        }
        int maxMagnitude = 0;
        for (int i = 0; i < size; i++) {
            int value = list != null ? list.get(i) : nums[i];
            if (value < 0) {
                value = -value;
            }
            maxMagnitude = Math.max(maxMagnitude, value);
        }
        if (maxMagnitude != 0) {
            maxMagnitude = (int) NumberUtils.logBase(maxMagnitude, 2.0d);
        }
        return maxMagnitude + 2;
    }

    public static int bitsNeededFor(int... vals) {
        return computeBits(null, vals);
    }

    /**
     * Moves the low n bits of val to the top of a byte, then right by bitCount to follow the
     * pending bits; what doesn't fit goes into the next byte after a flush. Example: with bitCount
     * 6 and n 5, two bits complete the byte, it is emitted, and the other three start the next
     * one.
     */
    private void writeByteBits(byte val, int n, boolean padToByte) throws IOException {
        int startBit = 0;
        while (n > 0) {
            this.pendingByte = (byte) (this.pendingByte | ((((val & 255) << (8 - n)) >> this.bitCount)));
            startBit = this.bitCount;
            this.bitCount += n < 8 - this.bitCount ? n : 8 - this.bitCount;
            n -= this.bitCount - startBit;
            flushIfFull(false);
        }
        flushIfFull(padToByte);
    }

    /**
     * Negative inputs are lowered by one before both the width estimate and the write, as
     * writeDouble requires. For example, -0.5 becomes -1.5, which writeDouble emits as integer
     * part -1 with fraction 0x8000, the 16.16 form of -0.5.
     */
    private void writeFixedPoint(float first, float second) throws IOException {
        if (first < 0.0f) {
            first--;
        }
        if (second < 0.0f) {
            second--;
        }
        int firstInt = (int) first;
        int secondInt = (int) second;
        int bits = bitsNeededFor(firstInt, secondInt) + 16;
        writeBitsValue(bits, 5, false);
        writeDouble((double) first, bits, false);
        writeDouble((double) second, bits, false);
    }

    private void flushIfFull(boolean padToByte) throws IOException {
        if (padToByte && this.bitCount != 0 || this.bitCount == 8) {
            flush();
        }
    }

    public void flush() throws IOException {
        if (this.bitCount != 0) {
            if (this.bitCount != 8) {
                writeBitsValue(0, (8 - this.bitCount) - 1, false);
            }
            this.output.writeByte(this.pendingByte);
            this.pendingByte = (byte) 0;
            this.bitCount = 0;
        }
    }

    /**
     * The value is split into a signed integer part of n-16 bits and a 16-bit fraction. For a
     * negative v, adding 2147483647 + 1 makes the truncated fraction non-negative, and subtracting
     * Integer.MAX_VALUE afterwards leaves an encoded value of v + 1. Callers therefore pass
     * negatives already lowered by one.
     */
    public void writeDouble(double v, int n, boolean flushAfterWrite) throws IOException {
        if (n < 17) {
            throw new IllegalArgumentException("length cannot be less than 18");
        }
        boolean isNegative = v < 0.0d;
        double d = isNegative ? 2.147483647E9 + v + 1.0 : v;
        int intVal = (int) d;
        int fracBits = (int) ((d - ((double) intVal)) * 65536.0d);
        if (isNegative) {
            intVal -= Integer.MAX_VALUE;
        }
        writeSigned(intVal, n - 16, false);
        writeBitsValue(fracBits, 16, false);
        flushIfFull(flushAfterWrite);
    }

    public void writeUnsignedByte(int value) throws IOException {
        this.output.writeByte((byte) value);
    }

    // long-form tag header: type in the upper bits, 0x3f marks an explicit length
    public void writeIndexed(int type, int data) throws IOException {
        // For type 1, the header short is (1 << 6) | 63 = 127, followed by the 32-bit length.
        int code = (type << 6) | 63;
        writeShort((short) code);
        writeInt(data);
    }

    public void writeQuad(int x1, int y1, int x2, int y2) throws IOException {
        int bits = bitsNeededFor(x1, y1, x2, y2);
        writeBitsValue(bits, 5, false);
        writeSigned(x1, bits, false);
        writeSigned(y1, bits, false);
        writeSigned(x2, bits, false);
        writeSigned(y2, bits, true);
    }

    /**
     * Example: -3 in 4 bits writes sign 1, then (2^32 - 3) masked by 4294967295 >> 29 = 7, which
     * is 101; together that gives 1101, the 4-bit two's complement of -3. With n of 1, only the
     * sign is written.
     */
    public void writeSigned(int value, int n, boolean flushAfterWrite) throws IOException {
        writeFlag(value < 0, false);
        if (n > 1) {
            int encoded = (int) (value < 0 ? (4294967295L >> (32 - n + 1)) & (value + 4294967295L + 1L) : Math.abs(value));
            writeBitsValue(encoded, n - 1, flushAfterWrite);
        }
    }

    /**
     * The scale and rotate pairs are written only when they differ from identity, rotate as shearY
     * then shearX. The translation is rounded and always written, even 0,0 with 2-bit fields, and
     * its last field flushes so the matrix ends byte-aligned.
     */
    public void writeMatrix(AffineMatrix matrix) throws IOException {
        boolean hasScale;
        if (matrix.getScaleX() != 1.0f || matrix.getScaleY() != 1.0f) {
            hasScale = true;
        } else {
            hasScale = false;
        }
        boolean hasRotate;
        if (matrix.getShearY() != 0.0f || matrix.getShearX() != 0.0f) {
            hasRotate = true;
        } else {
            hasRotate = false;
        }
        writeFlag(hasScale, false);
        if (hasScale) {
            writeFixedPoint(matrix.getScaleX(), matrix.getScaleY());
        }
        writeFlag(hasRotate, false);
        if (hasRotate) {
            writeFixedPoint(matrix.getShearY(), matrix.getShearX());
        }
        int translateX = MathUtil.roundToInt(matrix.getTranslateX());
        int translateY = MathUtil.roundToInt(matrix.getTranslateY());
        int bits = bitsNeededFor(translateX, translateY);
        writeBitsValue(bits, 5, false);
        writeSigned(translateX, bits, false);
        writeSigned(translateY, bits, true);
    }

    public void writeRgb(ArgbColor solidColour) throws IOException {
        this.output.writeByte((byte) solidColour.getRed());
        this.output.writeByte((byte) solidColour.getGreen());
        this.output.writeByte((byte) solidColour.getBlue());
    }

    public void writeString(String value) throws IOException {
        byte[] bytes = TextEncoding.getUtf8Encoding().getBytes(value);
        this.output.writeBytes(bytes);
        this.output.writeByte((byte) 0);
    }

    /**
     * bitCount is raised first, so the flag lands at bit 8 - bitCount; the first flag of a byte
     * sets 0x80.
     */
    public void writeFlag(boolean value, boolean flushAfterWrite) throws IOException {
        this.bitCount++;
        if (value) {
            this.pendingByte = (byte) (this.pendingByte | 1 << (8 - this.bitCount));
        }
        flushIfFull(flushAfterWrite);
    }

    /**
     * Takes the low n bits of val from its big-endian bytes, with the most significant byte
     * partial; for n 13 it writes 5 bits of byte 2 and then all 8 of byte 3. An n of 0 writes
     * nothing.
     */
    public void writeBitsValue(int val, int n, boolean flushAfterWrite) throws IOException {
        int i = n / 8;
        int totalBits = i + (n % 8 > 0 ? 1 : 0);
        int startBit = n + 8 - (8 * totalBits);
        byte[] bytes = new byte[4];
        Strings.putIntBigEndian(val, bytes, 0);
        for (int idx = totalBits - 1; idx >= 0; idx--) {
            if (idx == totalBits - 1) {
                writeByteBits(bytes[3 - idx], startBit, false);
            } else {
                writeByteBits(bytes[3 - idx], 8, false);
            }
        }
        flushIfFull(flushAfterWrite);
    }

    public void writeBytes(byte[] vals) throws IOException {
        this.output.writeBytes(vals);
    }

    public ByteWriter getOutput() {
        return this.output;
    }

    public void writeShort(int value) throws IOException {
        this.output.writeShort((short)value);
    }

    public void writeRgbAlpha(ArgbColor solidColour) throws IOException {
        writeRgb(solidColour);
        this.output.writeByte((byte) solidColour.getAlpha());
    }

    public void writeInt(int value) throws IOException {
        this.output.writeInt(value);
    }

}
