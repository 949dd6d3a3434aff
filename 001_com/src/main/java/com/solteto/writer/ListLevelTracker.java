/*
 * Builds nested ListElement nodes from successive list lines. Each line's line count gives its
 * depth, and the tracker walks up to parents or creates children until the current node sits at
 * that depth, then adds a fresh ListItem there. Lines with style 0 to 5 and lines with zero text
 * length reset the tracker, so the next list line starts a new top-level element under the target.
 */
package com.solteto.writer;

import app.chart.ElementTarget;
import app.chart.ListElement;
import app.chart.ListItem;

class ListLevelTracker
{
    private DocContext context;
    private ListElement current;
    private ListItem result;
    /**
     * -1 means no list is open; depth 0 is a ListElement directly under the target.
     */
    private int depth;
    private ElementTarget target;
    private int level;

    public ListLevelTracker(DocContext context, ElementTarget target)
    {
        this.context = context;
        this.target = target;
        this.reset();
    }

    private boolean isHeadingLevel(LineNode line)
    {
        return line.getStyle() >= 0 && line.getStyle() <= 5;
    }

    public void reset()
    {
        this.level = 0;
        this.depth = -1;
        this.current = null;
        this.result = null;
    }

    public void update(LineNode line)
    {
        if (!this.isHeadingLevel(line) && line.getTextLength() != 0)
        {
            this.level = line.getTextLength();

            // Walk up or down the level nodes until the depth matches the line.
            while (this.depth != line.getLineCount())
            {
                if (this.depth > line.getLineCount())
                {
                    this.current = (ListElement)this.current.getParent();
                    // Each step up moves to the parent node and lowers the depth by one.
                    --this.depth;
                }
                else
                {
                    ListElement node = new ListElement();

                    if (this.current != null)
                    {
                        this.current.add(node);
                    }
                    else
                    {
                        // Example: with depth -1 and a line whose count is 1, the loop adds one
                        // node to the target (depth 0) and then a child under it (depth 1).
                        this.target.add(node);
                    }

                    this.current = node;
                    ++this.depth;
                }
            }

            // Each list line gets its own ListItem under the node at its depth.
            this.result = new ListItem();
            this.current.add(this.result);
        }
        else
        {
            this.reset();
        }
    }

    public boolean hasLevel()
    {
        // True after a list line and false after a reset.
        return this.depth != -1;
    }

    public ListItem currentList()
    {
        return this.result;
    }
}
