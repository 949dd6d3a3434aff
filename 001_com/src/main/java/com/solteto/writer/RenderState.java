/*
 * Mutable holder of one item's render settings: start and end offsets, a length, a border width,
 * start and end styles, three flags and two scale factors. No setter checks its input.
 */
package com.solteto.writer;

class RenderState
{
    /**
     * Offsets and length start at 0 and are stored separately; nothing keeps length equal to
     * endOffset minus startOffset.
     */
    private int startOffset;
    private int endOffset;
    private int length;
    private WidthValue border;
    private DoubleSize startStyle;
    private DoubleSize endStyle;
    /**
     * Visible and enabled default to true and highlighted to false, so a fresh state reports
     * visible, enabled and not highlighted.
     */
    private boolean visible = true;
    private boolean enabled = true;
    private boolean highlighted = false;
    /**
     * Both scale factors start at 0.0 rather than 1.0 and stay there until setScaleX and setScaleY
     * are called.
     */
    private double scaleX = 0.0;
    private double scaleY = 0.0;

    int getEndOffset()
    {
        return endOffset;
    }

    void setScaleX(double scaleX)
    {
        this.scaleX = scaleX;
    }

    void setEndOffset(int endOffset)
    {
        this.endOffset = endOffset;
    }

    void setBorder(WidthValue border)
    {
        this.border = border;
    }

    void setStartStyle(DoubleSize startStyle)
    {
        this.startStyle = startStyle;
    }

    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    int getLength()
    {
        return length;
    }

    void setScaleY(double scaleY)
    {
        this.scaleY = scaleY;
    }

    void setLength(int length)
    {
        this.length = length;
    }

    void setEndStyle(DoubleSize endStyle)
    {
        this.endStyle = endStyle;
    }

    void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    int getStartOffset()
    {
        return startOffset;
    }

    void setStartOffset(int startOffset)
    {
        this.startOffset = startOffset;
    }

    void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }

    WidthValue getBorder()
    {
        return border;
    }

    boolean isVisible()
    {
        return visible;
    }

    boolean isEnabled()
    {
        return enabled;
    }

    boolean isHighlighted()
    {
        return highlighted;
    }

    double getScaleX()
    {
        return scaleX;
    }

    double getScaleY()
    {
        return scaleY;
    }

    DoubleSize getStartStyle()
    {
        return startStyle;
    }

    DoubleSize getEndStyle()
    {
        return endStyle;
    }
}
