/*
 * Supplies the renderer for a layout node. A node whose flags equal exactly 1024 gets none, and
 * every other node gets the single ListItemBox created on first use.
 */
package com.solteto.writer;

class HeaderFooterStory extends StoryBase
{
    HeaderFooterStory()
    {
    }

    @Override
    ContainerElement createRenderer(LayoutElement node) {
        if (node.getFlags() == 1024) {
            return null;
        } else {
            // The first request creates the box, passes it to onItemInserted, makes this story its
            // delegate and then passes it to onItemRemoved. The result is whatever getFirstItem
            // returns.
            if (getFirstItem() == null) {
                this.onItemInserted(new ListItemBox());
                this.getFirstItem().setDelegate(this);
                this.onItemRemoved(this.getFirstItem());
            }

            return (ContainerElement) getFirstItem();
        }
    }
}
