package com.solteto.writer;

/**
 * Tree node with sibling links, child edits, and settable depth and index.
 */
interface TreeNode2
{
    TreeNode2 nextNode();

    void clearChildren();

    void removeChild(TreeNode2 child);

    int depthValue();

    int indexValue();

    void setIndex(int index);

    void setDepth(int depth);

    TreeNode2 previousNode();

    boolean isLeaf();

    void addChild(TreeNode2 child);
}
