package com.solteto.writer;

import java.io.IOException;

/**
 * Merges a copied node into its new parent; returns the node to insert.
 */
interface NodeMerger {
    AbstractNode merge(AbstractNode node, AbstractNode parent, boolean deep, Codec codec) throws IOException;
}
