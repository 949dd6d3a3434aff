package com.solteto.writer;

import java.io.IOException;

/**
 * Adjusts the copy of a node to its new place; returns the node to insert.
 */
interface NodeAdjuster {
    AbstractNode adjust(AbstractNode source, AbstractNode copy, boolean deep, Codec codec) throws IOException;
}
