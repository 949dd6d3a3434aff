package com.solteto.writer;

import java.io.IOException;

/**
 * Told of each node that a range copy or walk collects, with its source; returns the node to keep,
 * changed or replaced, or null to drop it.
 */
interface NodeAdjuster {
    AbstractNode adjust(AbstractNode source, AbstractNode copy, boolean deep, Codec codec) throws IOException;
}
