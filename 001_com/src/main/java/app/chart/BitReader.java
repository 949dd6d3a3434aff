/*
 * Reads a byte stream one bit at a time through a BinaryReader, keeping the current byte and the
 * position of the next bit within it. readBit loads a new byte only when that position is 0, so
 * readBits and readBit can be mixed and bits carry across byte boundaries.
 */
package app.chart;

class BitReader {

    private BinaryReader input;
    private byte currentByte;
    private int bitIndex;
    private boolean lsbFirst;

    public BitReader(DataStream in, boolean lsbFirst) {
        this.input = new BinaryReader(in);
        this.currentByte = 0;
        this.bitIndex = 0;
        this.lsbFirst = lsbFirst;
    }

    /**
     * With the flag set the mask starts at 1 << 7 = 128 and moves right once per iteration;
     * otherwise it starts at 1 and moves left. So for bitIndex 2 it is 32 with the flag and 4
     * without.
     */
    private static long computeMask(int iterations, int m, boolean lsbFirst) {
        long result = lsbFirst ? (long) (1 << m - 1) : 1L;

        for (int i = 0; i < iterations; ++i) {
            if (lsbFirst) {
                result >>= 1;
            } else {
                result <<= 1;
            }
        }

        return result;
    }

    private boolean testCurrentBit() {
        return ByteOrderUtils.anyByteBitSet(this.currentByte, this.currentMask());
    }

    private byte currentMask() {
        return (byte) ((int) computeMask(this.bitIndex, 8, this.lsbFirst));
    }

    /**
     * Works only with the flag set; the first bit read lands in the highest of the length bits,
     * e.g. length 3 with bits 1,0,1 uses masks 4,2,1 and gives 5. Length 0 returns 0 without
     * reading; lengths outside 0..63 throw.
     */
    public long readBits(int length) {
        long result = 0L;
        if (!this.lsbFirst) {
            throw new UnsupportedOperationException("Reading LSB ordered values is not supported.");
        } else if (length >= 0 && length <= 63) {
            if (length != 0) {
                long mask = 1L << length - 1;

                for (int i = 0; i < length; ++i) {
                    result += this.readBit() ? mask : 0L;
                    mask >>= 1;
                }

                return result;
            } else {
                return result;
            }
        } else {
            throw new IllegalArgumentException("Parameter name: length");
        }
    }

    public boolean readBit() {
        if (this.bitIndex == 0) {
            this.currentByte = (byte) this.input.readUnsignedByte();
        }

        boolean result = this.testCurrentBit();
        ++this.bitIndex;
        // Wrapping to 0 makes the next call load a fresh byte.
        if (this.bitIndex == 8) {
            this.bitIndex = 0;
        }

        return result;
    }
}
