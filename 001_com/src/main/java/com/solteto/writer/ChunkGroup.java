/*
 * Plain mutable record linking a chunk group to its parent, sibling and start, middle and end
 * ChunkNodes.
 */
package com.solteto.writer;

class ChunkGroup {
    public int position;
    public boolean isActive;
    public ChunkGroup parent;
    public ChunkGroup sibling;
    public ChunkNode startChunk;
    public ChunkNode middleChunk;
    public ChunkNode endChunk;
    public int weight;

    ChunkGroup() {
    }
}
