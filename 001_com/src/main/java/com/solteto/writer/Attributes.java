package com.solteto.writer;

/**
 * Holds position values and a flag bitmask.
 */
class Attributes {

    /**
     * Left position.
     */
    int left;

    /** Flag bitmask. */
    int flags;

    /** Top position. */
    int top;

    /** Right position. */
    int right;

    /** Bottom position. */
    int bottom;

    /** Returns true if flag bit 32 is set. */
    boolean isSelected() {
        // The bits are independent and may combine. For example, flags 96 (32 + 64) is both
        // selected and read-only.
        return (flags & 32) != 0;
    }

    /** Returns true if flag bit 64 is set. */
    boolean isReadOnly() {
        return (flags & 64) != 0;
    }

    /** Returns true if flag bit 128 is set. */
    boolean isLocked() {
        return (flags & 128) != 0;
    }
}
