/*
 * Packs bits into a caller-supplied byte array, most significant bit first: addBit sets the bit
 * under the current mask and writeBit moves the mask on, storing the byte and stepping to the next
 * index after the eighth bit. To write a 1 call addBit then writeBit; for a 0 call writeBit alone.
 * flushPending stores a partly filled byte if the index is inside the buffer.
 */
package app.chart;

class BitWriter {

    private int mask;
    private int index;
    private int accumulator;
    private byte[] buffer;

    public BitWriter(byte[] buffer) {
        this.buffer = buffer;
        this.reset();
    }

    private void reset() {
        this.mask = 128;
        this.accumulator = 0;
    }

    private void flushByte() {
        this.buffer[this.getPosition()] = (byte) this.accumulator;
    }

    private boolean isMaskEmpty() {
        return this.mask == 1;
    }

    public void addBit() {
        this.accumulator += (byte) this.mask & 255;
    }

    public void seek(int position) {
        this.flushPending();
        this.reset();
        this.index = position;
    }

    public void writeBit() {
        if (this.isMaskEmpty()) {
            this.flushByte();
            this.seek(this.getPosition() + 1);
        } else {
            this.mask >>= 1;
        }
    }

    public void flushPending() {
        if (this.mask != 128 && this.index < this.buffer.length) {
            this.flushByte();
        }
    }

    public int getPosition() {
        return this.index;
    }
}
