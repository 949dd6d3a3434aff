/*
 * Adapts one piece of text, together with its string format, fill brush and font, to several
 * layout interfaces. It returns itself wherever a style, layout, position source or single-item
 * list is requested. mapHorizontal and mapVertical translate the format's alignment codes, and two
 * spacing values scale with the font size.
 */
package app.chart;

import java.util.ArrayList;

class TextElement2 implements Style, LabelHolder, Layer, Group, PositionProvider, ParagraphSource
{
    private String name;
    private FrameHeader format;
    private Brush fill;
    private FontMetricsInfo font;
    private CharSpacingMeasure styles;

    public TextElement2(String name, FrameHeader format, Brush fill, FontMetricsInfo font)
    {
        this.name = name;
        this.format = format;
        this.fill = fill;
        this.font = font;
        // Built once from the format's blue weight; getTextStyle returns this same object.
        styles = new CharSpacingMeasure(format.getBlueWeight());
    }

    /**
     * Maps 0 to 0, 1 to 1 and 2 to 2, except that when format bit 2 is set, 0 becomes 2 and 2
     * becomes 0. Any other code gives 0.
     */
    private int mapHorizontal(int mode)
    {
        int altValue = 2;
        int result = 0;

        switch (mode)
        {
            case 0:
                result = !format.hasFlagBit2() ? 0 : altValue;
                break;
            case 1:
                result = 1;
                break;
            case 2:
                if (!format.hasFlagBit2())
                {
                    result = 2;
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Keeps 1 and 2 and maps every other code, including 0, to 0.
     */
    private int mapVertical(int mode)
    {
        int result = 0;

        switch (mode)
        {
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public Expression getTextStyle()
    {
        return styles;
    }

    @Override
    public ArgbColor getForeground()
    {
        // Only a solid brush contributes its color; every other brush falls back to black.
        return (fill instanceof SolidColorBrush) ? ((SolidColorBrush) fill).getColor() : ArgbColor.BLACK;
    }

    @Override
    public ArgbColor getBackground()
    {
        return ArgbColor.TRANSPARENT;
    }

    @Override
    public FontMetricsInfo getOutline()
    {
        return font;
    }

    @Override
    public String getLabel()
    {
        return name;
    }

    @Override
    public int getWidth()
    {
        return mapVertical(format.getMajorVersion());
    }

    @Override
    public double getScaleX()
    {
        return 0;
    }

    @Override
    public double getScaleY()
    {
        // Scaled by the font size, so a weight of 0.5 with a 12-unit font gives 6.
        return format.getRedWeight() * font.getSize();
    }

    @Override
    public double getRotation()
    {
        return format.getGreenWeight() * font.getSize();
    }

    @Override
    public Evaluator getXTransform()
    {
        return new LineWidthScale(1);
    }

    @Override
    public Evaluator getYTransform()
    {
        return new LineWidthScale(0.0D);
    }

    @Override
    public Evaluator getOpacityTransform()
    {
        return new LineWidthScale(0.0D);
    }

    @Override
    public Style getStyle()
    {
        return this;
    }

    /**
     * Builds a new one-element list holding this element on each call.
     */
    @Override
    public ArrayList getChildren()
    {
        ArrayList list = new ArrayList(1);
        ListUtils.addTo(list, this);
        return list;
    }

    @Override
    public Layer getLayout()
    {
        return this;
    }

    @Override
    public int getPosition()
    {
        return mapHorizontal(format.getMinorVersion());
    }

    @Override
    public ArrayList getItems()
    {
        ArrayList list = new ArrayList(1);
        ListUtils.addTo(list, this);
        return list;
    }

    @Override
    public PositionProvider getPositionSource()
    {
        return this;
    }
}
