package com.solteto.writer;

/**
 * owner is not set by the constructor and stays null until assigned.
 */
class NodeEntry
{
    BlockContainer owner;
    LayoutBox2 head;
    int index;
    LayoutBox2 tail;

    NodeEntry(LayoutBox2 starting, int idx, LayoutBox2 ending)
    {
        this.head = starting;
        this.index = idx;
        this.tail = ending;
    }
}
