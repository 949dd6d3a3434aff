/*
 * Declares a tree node with add, remove and clear for children, previous and next links, a leaf
 * test, and a settable depth and index.
 */
package com.solteto.writer;

interface LayoutTreeNode
{
    LayoutTreeNode nextNode();

    void clearChildren();

    void removeChild(LayoutTreeNode child);

    int depthValue();

    int indexValue();

    void setIndex(int index);

    void setDepth(int depth);

    LayoutTreeNode previousNode();

    boolean isLeaf();

    void addChild(LayoutTreeNode child);
}
