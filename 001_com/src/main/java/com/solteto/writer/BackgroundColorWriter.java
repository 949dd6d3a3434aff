/*
 * Chooses the CSS background colour for a visible style from its fill and line colours, steered by
 * the style's flag value, and writes it to a StyleBuilder.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import java.io.IOException;

class BackgroundColorWriter
{
	private static ArgbColor parseColor(Style style) throws IOException
	{
        ArgbColor backColor = null;
        // Flags 0 and 65535 take the fill colour and flag 1 takes the line colour. Any other value
        // goes through EscapeUtil.toFraction to weight a blend of the line colour with the fill
        // colour, and a transparent fill is replaced by white first.
        switch (style.getFlags())
        {
            case 0:
            case 65535:
                backColor = style.getFillColor();
                break;
            case 1:
                backColor = style.getLineColor();
                break;
            default:
                double shapeOpacity = EscapeUtil.toFraction(style.getFlags());
                backColor = EscapeUtil.blend
                (
                    style.getLineColor(),
                    style.getFillColor().isTransparent() ? ArgbColor.WHITE : style.getFillColor(),
                    shapeOpacity
                );
                break;
        }
        return backColor;
	}

    static void writeBackgroundColor(Style style, StyleBuilder builder) throws IOException
    {
        // A null or invisible style writes no background-color at all.
        if (style != null && style.isVisible())
            builder.setColor("background-color", parseColor(style));
    }

}
