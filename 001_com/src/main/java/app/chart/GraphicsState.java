/*
 * Mutable record of one PDF graphics and text state, used by BorderInfo to skip operators whose
 * values are already in effect. Defaults are RGB spaces, black colours, both scales 1, line width
 * 1, miter limit 10 and an empty dash array. The getters and setters that take a boolean select
 * the fill fields when it is true and the stroke fields when it is false. copy gives a snapshot
 * for save and restore.
 */
package app.chart;

class GraphicsState implements Cloneable
{
    private float leading;
    private SimpleFont font;
    private float fontSize;
    private int renderMode;
    private float charSpacing;
    private int lineCap;
    private int lineJoin;
    /**
     * Accumulated transformation matrix. BorderInfo concatenates every cm into it in place, which
     * is why copy duplicates it.
     */
    private AffineMatrix clipRect = new AffineMatrix();
    private ColorSpace fillSpace = ColorSpace.getRgb();
    private ColorSpace strokeSpace = ColorSpace.getRgb();
    private ArgbColor fillColor = ArgbColor.BLACK;
    private ArgbColor strokeColor = ArgbColor.BLACK;
    /**
     * horizontalScale and verticalScale hold the two alpha values that BorderInfo.setColor writes
     * into gs; 1 means opaque.
     */
    private float horizontalScale = 1;
    private float verticalScale = 1;
    private float lineWidth = 1.0f;
    private float miterLimit = 10.0f;
    private float[] dashArray = new float[0];

    /**
     * Object.clone copies every field shallowly, so the font, colours and dash array are shared
     * with the copy. Only the matrix is duplicated, since it is the one object changed in place.
     */
    GraphicsState copy()
    {
        GraphicsState copy = (GraphicsState)this.cloneState();

        copy.clipRect = clipRect.copy();

        return copy;
    }

    /**
     * true returns fillSpace and false returns strokeSpace, matching setSpace, so a value stored
     * under one flag is read back under the same flag.
     */
    ColorSpace getSpace(boolean strokeColor)
    {
        return strokeColor ? getFillSpace() : getStrokeSpace();
    }

    void setHorizontalScale(float scale)
    {
        horizontalScale = scale;
    }

    void setRenderMode(int renderMode)
    {
        this.renderMode = renderMode;
    }

    void setFont(SimpleFont font)
    {
        this.font = font;
    }

    void setFillSpace(ColorSpace fillSpace)
    {
        this.fillSpace = fillSpace;
    }

    void setFillColor(ArgbColor fillColor)
    {
        this.fillColor = fillColor;
    }

    void setSpace(boolean strokeColor, ColorSpace space)
    {
        if (strokeColor)
        {
            setFillSpace(space);
        }
        else
        {
            setStrokeSpace(space);
        }
    }

    void setColor(boolean strokeColor, ArgbColor color)
    {
        if (strokeColor)
        {
            setFillColor(color);
        }
        else
        {
            setStrokeColor(color);
        }
    }

    AffineMatrix getClipRect()
    {
        return clipRect;
    }

    ArgbColor getColor(boolean strokeColor)
    {
        return strokeColor ? getFillColor() : getStrokeColor();
    }

    void setVerticalScale(float scale)
    {
        verticalScale = scale;
    }

    void setLineCap(int lineCap)
    {
        this.lineCap = lineCap;
    }

    float[] getDashArray()
    {
        return dashArray;
    }

    void setDashArray(float[] dashArray)
    {
        this.dashArray = dashArray;
    }

    void setStrokeSpace(ColorSpace strokeSpace)
    {
        this.strokeSpace = strokeSpace;
    }

    void setStrokeColor(ArgbColor strokeColor)
    {
        this.strokeColor = strokeColor;
    }

    ColorSpace getFillSpace()
    {
        return fillSpace;
    }

    void setLeading(float leading)
    {
        this.leading = leading;
    }

    void setLineJoin(int lineJoin)
    {
        this.lineJoin = lineJoin;
    }

    ColorSpace getStrokeSpace()
    {
        return strokeSpace;
    }

    void setFontSize(float size)
    {
        fontSize = size;
    }

    ArgbColor getFillColor()
    {
        return fillColor;
    }

    void setCharSpacing(float charSpacing)
    {
        this.charSpacing = charSpacing;
    }

    ArgbColor getStrokeColor()
    {
        return strokeColor;
    }

    void setLineWidth(float lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    float getHorizontalScale()
    {
        return horizontalScale;
    }

    void setMiterLimit(float miterLimit)
    {
        this.miterLimit = miterLimit;
    }

    /**
     * Returns verticalScale, not the leading field. The leading field is read through
     * getWordSpacing instead.
     */
    float getLeading()
    {
        return verticalScale;
    }

    float getWordSpacing()
    {
        return leading;
    }

    SimpleFont getFont()
    {
        return font;
    }

    float getFontSize()
    {
        return fontSize;
    }

    int getRenderMode()
    {
        return renderMode;
    }

    float getCharSpacing()
    {
        return charSpacing;
    }

    float getLineWidth()
    {
        return lineWidth;
    }

    int getLineCap()
    {
        return lineCap;
    }

    int getLineJoin()
    {
        return lineJoin;
    }

    float getMiterLimit()
    {
        return miterLimit;
    }

    /**
     * Cannot fail in practice, because the class implements Cloneable. The checked exception is
     * wrapped so that callers need not declare it.
     */
    protected Object cloneState()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
