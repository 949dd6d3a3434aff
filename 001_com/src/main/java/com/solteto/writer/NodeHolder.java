package com.solteto.writer;

/**
 * Mutable holder for one layout node; NodeOps.swapOwners repoints holders so that two nodes trade
 * places.
 */
class NodeHolder {
    private LayoutNodeBase node;

    NodeHolder(LayoutNodeBase node) {
        setNode(node);
    }

    LayoutNodeBase getNode() {
        return this.node;
    }

    void setNode(LayoutNodeBase node) {
        this.node = node;
    }
}
