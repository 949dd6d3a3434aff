package com.solteto.writer;

/**
 * Told of each node clone, so it can map the source node to its replacement.
 */
public interface Codec {
    void remap(AbstractNode node, AbstractNode replacement);
}
