/*
 * Turns drawing values into SVG and CSS attribute text: cap and join codes into names, style codes
 * into weight and italic names, and colors, clip rectangles, matrices and float lists into
 * formatted strings. Numbers are formatted through Formats.formatFloatGrouped.
 */
package app.chart;

class SvgAttributeFormatter
{
    
    /**
     * Several codes share each name, and any code not listed falls back to butt.
     */
    static String lineCapName(int capStyle)
    {
        switch (capStyle)
        {
            case 0:
            case 3:
            case 16:
            case 19:
            case 20:
            case 240:
            case 255:
                return "butt";

            case 2:
            case 18:
                return "round";

            case 1:
            case 17:
                return "square";
        }

        return "butt";
    }

    
    /**
     * Arguments follow the CSS rect order of top, right, bottom, left, not the rectangle's
     * left-first order.
     */
    static String formatClipRect(FloatRect clip)
    {
        return StringUtils.format("rect({0}pt,{1}pt,{2}pt,{3}pt)", new Object[]
        {
            Formats.formatFloatGrouped(clip.getTop()), Formats.formatFloatGrouped(clip.getRight()), Formats.formatFloatGrouped(clip.getBottom()), Formats.formatFloatGrouped(clip.getLeft())
        });
    }

    
    static String formatMatrix(AffineMatrix matrix)
    {
        // The order scaleX, shearY, shearX, scaleY, translateX, translateY fills the SVG
        // matrix(a,b,c,d,e,f) slots.
        return StringUtils.format("matrix({0},{1},{2},{3},{4},{5})", new Object[]
        {
            Formats.formatFloatGrouped(matrix.getScaleX()), Formats.formatFloatGrouped(matrix.getShearY()), Formats.formatFloatGrouped(matrix.getShearX()), Formats.formatFloatGrouped(matrix.getScaleY()), Formats.formatFloatGrouped(matrix.getTranslateX()), Formats.formatFloatGrouped(matrix.getTranslateY())
        });
    }

    
    static String formatHexColor(ArgbColor c)
    {
        // Only red, green and blue are written; alpha is dropped.
        return StringUtils.format("#{0:x2}{1:x2}{2:x2}", new Object[]
        {
            Integer.valueOf(c.getRed()), Integer.valueOf(c.getGreen()), Integer.valueOf(c.getBlue())
        });
    }

    
    /**
     * Values are separated by single spaces with none trailing, for example [1, 2] with multiplier
     * 2 formats 2 and 4 as two entries; an empty array gives an empty string.
     */
    static String formatScaledFloats(float data[], float multiplier)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++)
        {
            StringBuilderUtil.appendNonNull(builder, Formats.formatFloatGrouped(data[i] * multiplier));
            if (i < data.length - 1)
                StringBuilderUtil.appendNonNull(builder, " ");
        }

        String result = builder.toString();
        return result;
    }

    
    /**
     * Only 1 and 2 have names; every other code, including 0, yields miter.
     */
    static String lineJoinName(int joinStyle)
    {
        switch (joinStyle)
        {
            case 1:
                return "bevel";

            case 2:
                return "round";

            default:
                return "miter";
        }
    }

    
    static String fontWeightName(int style)
    {
        return isBoldStyle(style) ? "bold" : "normal";
    }

    
    static String fontStyleName(int style)
    {
        return isItalicStyle(style) ? "italic" : "normal";
    }

    /**
     * Style 3 counts as both bold and italic, so it yields bold here and italic in fontStyleName.
     */
    private static boolean isBoldStyle(int style)
    {
        return style == 1 || style == 3;
    }

    private static boolean isItalicStyle(int style)
    {
        return style == 2 || style == 3;
    }

}
