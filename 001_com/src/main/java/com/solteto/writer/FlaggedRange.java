package com.solteto.writer;

/**
 * An integer range that carries the flag of the reference record it came from.
 */
class FlaggedRange extends IntRange
{
    boolean flag;
    
    FlaggedRange(final int n, final int n2, final boolean flag) {
        super(n, n2);
        this.flag = flag;
    }
}
