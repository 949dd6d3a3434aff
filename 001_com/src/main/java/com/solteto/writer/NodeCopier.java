package com.solteto.writer;

import java.io.IOException;

/**
 * Copies a node into another document; returns the copy.
 */
interface NodeCopier {
    AbstractNode copy(AbstractNode source, AbstractNode node, boolean deep, Codec codec) throws IOException;
}
