package com.solteto.writer;

import java.io.IOException;

/**
 * Filters the copy of a node; returns the node to insert, or null to drop it.
 */
interface NodeCopyFilter {
    AbstractNode filter(AbstractNode source, AbstractNode copy, boolean deep, Codec codec) throws IOException;
}
