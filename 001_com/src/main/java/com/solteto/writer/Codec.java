package com.solteto.writer;

import java.io.IOException;

/**
 * Told of each node clone, so it can map the source node to its replacement. As an interceptor of
 * a range walk it may also replace a collected node.
 */
public interface Codec {
    void remap(AbstractNode node, AbstractNode replacement);

    /** Keeps the collected result unless an implementation replaces it. */
    default AbstractNode intercept(AbstractNode source, AbstractNode result, boolean deep, Codec cloner) throws IOException {
        return result;
    }
}
