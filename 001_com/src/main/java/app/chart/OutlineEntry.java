package app.chart;

import java.util.ArrayList;

/**
 * A bookmark while the outline is built: its title, its destination and its child entries.
 */
class OutlineEntry extends TreeNode
{
    private String title;
    private ExplicitDestination destination;

    OutlineEntry(String title, ExplicitDestination destination)
    {
        this.title = title;
        this.destination = destination;
    }

    ArrayList children()
    {
        return getChildren();
    }

    /**
     * The outline item of this entry with the items of all its children, in order. Items start
     * closed.
     */
    OutlineItem toItem(PdfDocument context)
    {
        OutlineItem item = new OutlineItem(context, this.title, this.destination, false);
        for (Object child : getChildren())
        {
            item.addChild(((OutlineEntry)child).toItem(context));
        }
        return item;
    }
}
