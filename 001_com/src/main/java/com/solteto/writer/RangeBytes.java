package com.solteto.writer;

/**
 * Pairs a range with a byte array; the array is kept as passed and is not copied.
 */
class RangeBytes
{
    private IntRange range;
    private byte[] data;
    
    RangeBytes(final int n, final int n2, final byte[] data) {
        this.range = new IntRange(n, n2);
        this.data = data;
    }
    
    IntRange getRange() {
        return this.range;
    }
    
    byte[] getData() {
        return this.data;
    }
}
