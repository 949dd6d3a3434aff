/*
 * Public-field record of four LongPoint values, a count and flags.
 */
package com.solteto.writer;

class SpanEntry {
    public LongPoint first;
    public LongPoint second;
    public int count;
    public LongPoint third;
    public LongPoint fourth;
    public int flags;
}
