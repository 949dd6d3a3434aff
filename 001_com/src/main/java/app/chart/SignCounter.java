/*
 * Reads a count coded in unary: one bits are counted up to the first zero bit. A further one bit
 * then makes a nonzero count negative.
 */
package app.chart;

class SignCounter {
    private BitReader reader;

    public SignCounter(ByteArrayBuffer bl) {
        reader = new BitReader(bl, false);
    }

    public short count() {
        short neg = 0;
        while (reader.readBit()) {
            neg++;
        }
        return neg > 0 && reader.readBit() ? (short) (neg * -1) : (short) (neg);
    }
}
