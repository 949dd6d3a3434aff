/*
 * An IntRange that also carries one boolean, set at construction and read directly through the
 * field.
 */
package com.solteto.writer;

class FlaggedRange extends IntRange
{
    boolean flag;
    
    FlaggedRange(final int start, final int end, final boolean flag) {
        super(start, end);
        this.flag = flag;
    }
}
