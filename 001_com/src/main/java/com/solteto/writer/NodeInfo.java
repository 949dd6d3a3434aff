/*
 * Mutable record of layout data for one node: a sort key, height, depth, the parent, start, end
 * and next inline items, a paragraph style and a line index. It holds no logic beyond its two
 * sentinel defaults.
 */
package com.solteto.writer;

class NodeInfo
{
    /**
     * Integer.MIN_VALUE marks an unset key for hasSortKey, so a real key of that value would read
     * as unset.
     */
    private int sortKey = Integer.MIN_VALUE;
    private int height;
    private int depth;
    private InlineItem parentNode;
    private InlineItem startNode;
    private InlineItem endNode;
    private InlineItem nextNode;
    private ParagraphFormat2 style;
    /**
     * Stays -1 until setLineIndex is called, while height and depth start at 0.
     */
    private int lineIndex = -1;

    InlineItem getStartNode()
    {
        return startNode;
    }

    void setDepth(int depth)
    {
        this.depth = depth;
    }

    void setStartNode(InlineItem startNode)
    {
        this.startNode = startNode;
    }

    void setStyle(ParagraphFormat2 style)
    {
        this.style = style;
    }

    InlineItem getParentNode()
    {
        return parentNode;
    }

    void setLineIndex(int lineIndex)
    {
        this.lineIndex = lineIndex;
    }

    void setParentNode(InlineItem n)
    {
        this.parentNode = n;
    }

    InlineItem getEndNode()
    {
        return endNode;
    }

    void setHeight(int height)
    {
        this.height = height;
    }

    void setEndNode(InlineItem endNode)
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

    void setNextNode(InlineItem n)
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

    InlineItem getNextNode()
    {
        return nextNode;
    }

    ParagraphFormat2 getStyle()
    {
        return style;
    }
}
