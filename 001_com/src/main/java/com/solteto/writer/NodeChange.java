package com.solteto.writer;

/**
 * One insert (action 0) or remove (action 1) of a child node, with its old and new parent.
 */
class NodeChange {
    private AbstractNode node;
    private AbstractNode oldParent;
    private AbstractNode newParent;
    private int action;

    NodeChange(AbstractNode node, AbstractNode oldParent, AbstractNode newParent, int action) {
        this.node = node;
        this.oldParent = oldParent;
        this.newParent = newParent;
        this.action = action;
    }

    AbstractNode getNode() {
        return node;
    }

    int getAction() {
        return action;
    }
}
