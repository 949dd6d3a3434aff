/*
 * Declares what a node with children offers: appending a child, stepping through nodes with
 * nextNode, and listing child nodes, optionally by type and deep.
 */
package com.solteto.writer;

/**
 * A node that owns children.
 */
public interface CompositeNode {
    ParentElement getThis();

    AbstractNode nextNode(AbstractNode[] currentRoot);

    AbstractNode appendChild(AbstractNode newChild);

    NodeCollection getChildNodes();

    NodeCollection getChildNodes(int nodeType, boolean deep);

    boolean isEmpty();
}
