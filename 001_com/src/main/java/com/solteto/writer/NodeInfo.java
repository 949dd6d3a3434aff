package com.solteto.writer;

/**
 * Layout bookkeeping for one node. Values can be set in any order.
 */
class NodeInfo
{
    /**
     * Integer.MIN_VALUE marks an unset key, so it cannot be stored as a real sort key (see
     * hasSortKey).
     */
    private int sortKey = Integer.MIN_VALUE;
    private int height;
    private int depth;
    private LayoutBox2 parentNode;
    private LayoutBox2 startNode;
    private LayoutBox2 endNode;
    private LayoutBox2 nextNode;
    private ParagraphFormat2 style;
    /**
     * -1 until a line index is assigned.
     */
    private int lineIndex = -1;

    LayoutBox2 getStartNode()
    {
        return startNode;
    }

    void setDepth(int depth)
    {
        this.depth = depth;
    }

    void setStartNode(LayoutBox2 startNode)
    {
        this.startNode = startNode;
    }

    void setStyle(ParagraphFormat2 style)
    {
        this.style = style;
    }

    LayoutBox2 getParentNode()
    {
        return parentNode;
    }

    void setLineIndex(int lineIndex)
    {
        this.lineIndex = lineIndex;
    }

    void setParentNode(LayoutBox2 n)
    {
        this.parentNode = n;
    }

    LayoutBox2 getEndNode()
    {
        return endNode;
    }

    void setHeight(int height)
    {
        this.height = height;
    }

    void setEndNode(LayoutBox2 endNode)
    {
        this.endNode = endNode;
    }

    int getDepth()
    {
        return depth;
    }

    void setSortKey(int sortKey)
    {
        this.sortKey = sortKey;
    }

    void setNextNode(LayoutBox2 n)
    {
        this.nextNode = n;
    }

    int getLineIndex()
    {
        return lineIndex;
    }

    int getHeight()
    {
        return height;
    }

    int getSortKey()
    {
        return sortKey;
    }

    boolean hasSortKey()
    {
        return sortKey != Integer.MIN_VALUE;
    }

    LayoutBox2 getNextNode()
    {
        return nextNode;
    }

    ParagraphFormat2 getStyle()
    {
        return style;
    }
}
