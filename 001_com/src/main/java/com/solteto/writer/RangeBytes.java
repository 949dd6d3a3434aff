/*
 * Pairs an IntRange built from start and end with a byte array. The array is kept and returned by
 * reference, without copying.
 */
package com.solteto.writer;

class RangeBytes
{
    private IntRange range;
    private byte[] data;
    
    RangeBytes(final int start, final int end, final byte[] data) {
        this.range = new IntRange(start, end);
        this.data = data;
    }
    
    IntRange getRange() {
        return this.range;
    }
    
    byte[] getData() {
        return this.data;
    }
}
