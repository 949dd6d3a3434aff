package com.solteto.writer;

import java.io.IOException;

/**
 * Passes each node of a walked range; returns the node to keep, or null to drop it.
 */
interface NodeFilter {
    AbstractNode apply(AbstractNode owner, AbstractNode node, boolean open, Codec codec) throws IOException;
}
