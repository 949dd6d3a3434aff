/*
 * Holds a head item, a tail item and an index. The constructor leaves owner unset.
 */
package com.solteto.writer;

class NodeEntry
{
    BlockContainer owner;
    InlineItem head;
    int index;
    InlineItem tail;

    NodeEntry(InlineItem starting, int idx, InlineItem ending)
    {
        this.head = starting;
        this.index = idx;
        this.tail = ending;
    }
}
