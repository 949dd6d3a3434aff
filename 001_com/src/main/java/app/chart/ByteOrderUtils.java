/*
 * Static helpers that reverse the byte order of 16, 32 and 64-bit values and test or set bits
 * under a mask. The unsigned variants mask inputs to their width first, so sign extension does not
 * leak into the result.
 */
package app.chart;

public class ByteOrderUtils {

    public static int swapInt(int value) {
        return (int) (swapUnsignedInt((long) value) & 4294967295L);
    }

    /**
     * Sets the mask bits when value is true and clears them otherwise: bits 1010 with mask 0011
     * gives 1011 or 1000.
     */
    public static int selectBits(int bits, int mask, boolean value) {
        return !value ? ~mask & bits : mask | bits;
    }

    public static long swapLong(long value) {
        // Each term moves one byte to its mirror position; the last term masks after shifting so
        // the sign bit cannot fill the low byte.
        return (value & 255L) << 56 | (value & 65280L) << 40 | (value & 16711680L) << 24 | (value & 4278190080L) << 8 | (value & 1095216660480L) >> 8 | (value & 280375465082880L) >> 24 | (value & 71776119061217280L) >> 40 | value >> 56 & 255L;
    }

    public static short swapShort(short value) {
        return (short) (swapUnsignedShort(value) & '\uffff');
    }

    public static boolean anyByteBitSet(byte mask, byte value) {
        return (mask & 255 & value & 255) != 0;
    }

    public static boolean hasBits(int value, int mask) {
        return (value & mask) != 0;
    }

    /**
     * Only the low 32 bits of each argument count.
     */
    public static boolean hasLongBits(long value, long mask) {
        return (value & 4294967295L & mask & 4294967295L) != 0L;
    }

    public static int swapUnsignedShort(int value) {
        return ((value & '\uffff' & 255) << 8 | (value & '\uffff' & '\uff00') >> 8) & '\uffff';
    }

    /**
     * Example: 0x11223344 becomes 0x44332211.
     */
    public static long swapUnsignedInt(long value) {
        return (value & 4294967295L & 255L) << 24 | (value & 4294967295L & 65280L) << 8 | (value & 4294967295L & 16711680L) >> 8 | (value & 4294967295L & -16777216L) >> 24 & 4294967295L;
    }

    public static boolean hasShortBits(int value, int mask) {
        return (value & '\uffff' & mask & '\uffff') != 0;
    }
}
