package com.solteto.writer;

/**
 * The container laid out inside the frame of one content node; the node creates it on first use
 * and its BoxRunWrapper holds one per node of the chain. Flags 2048 make translateBox continue
 * from the content node's box.
 */
class FrameNode extends LayoutContainer {

    private ContentNode content;

    FrameNode(ContentNode content) {
        this.content = content;
    }

    ContentNode getContent() {
        return content;
    }

    /**
     * The fill of the shape whose text this frame holds, as an ARGB value; 0 when the node is no
     * shape or the shape is not filled. Shape.getRotation returns the fill color, as for the page
     * background in RenderVisitor.
     */
    int getFillColor() {
        AbstractNode source = content.getSource();
        return source instanceof Shape && ((Shape) source).isFullOpacity() ? ((Shape) source).getRotation() : 0;
    }

    @Override
    int getFlags() {
        return 2048;
    }

    /** The first child; children follow through getNext. */
    LayoutElement getFirstNode() {
        return getNextSibling();
    }

    /**
     * The width is kept as the right extent, which the children are laid out against. getWidth
     * stays the container's left inset (0), which LineBoxLayout.computeMargin adds to the lines.
     */
    void setWidth(int width) {
        setRight(width);
    }

    void setHeight(int height) {
        setBottom(height);
    }

    void setTopOffset(int top) {
        setTop(top);
    }

    /** The graphics state of the frame at its offset, holding the render data of its children. */
    app.chart.DrawingGroup build() throws Exception {
        return LayoutFactory.buildContainer(this, false);
    }
}
