/*
 * Doubly linked node carrying an offset and a LongPoint value.
 */
package com.solteto.writer;

class ChunkNode {
    public int offset;
    public LongPoint data;
    public ChunkNode prev;
    public ChunkNode next;

    ChunkNode() {
    }
}
