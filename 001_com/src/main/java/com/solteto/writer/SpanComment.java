package com.solteto.writer;

/**
 * A placeholder that counts as zero nodes. Every method that reads marker needs setMarker to have
 * been called first.
 */
class SpanComment extends SizedNode
{
    private StoryBase cachedStyle;
    private RangeMarker marker;

    SpanComment()
    {
        super(0);
    }

    @Override
    int getExtraHeight()
    {
        return 4;
    }

    String getLabel()
    {
        return marker.getLabel();
    }

    SpanComment syncTable()
    {
        return marker.getStartValue();
    }

    SpanComment hasInlineContent()
    {
        return marker.getEndValue();
    }

    @Override
    InlineItem copyTo(InlineItem n)
    {
        // Copying is refused outright, so cloning a tree that holds one always throws.
        throw new IllegalStateException("Deep clone SpanComment is forbidden.");
    }

    void setMarker(RangeMarker marker)
    {
        this.marker = marker;
    }

    @Override
    void applyStyle(StoryBase styleRules)
    {
        this.cachedStyle = styleRules;
    }

    @Override
    int getBaseOffset()
    {
        // The role in the owning marker, or 0 when this value is not one of its three.
        return marker.roleOf(this);
    }

    @Override
    StoryBase getStyleRules()
    {
        // Filled lazily, once this span is laid out, with the story of the mark it is linked to
        // (the same story that attach hands in), and kept once found.
        if (cachedStyle == null && this.getDelegate() != null)
            this.cachedStyle = getBorderEnd().getDelegate().findPaintAncestor();

        return cachedStyle;
    }

    @Override
    boolean isPlaceholder()
    {
        return true;
    }

    @Override
    int getNodeCount()
    {
        return 0;
    }
}
