package com.solteto.writer;

import java.io.IOException;

import app.chart.Color2;
import app.chart.NodeStack;

/**
 * Resolves automatic (transparent) colors against the shading on top of a stack.
 */
class ColorResolver
{
    private static Color2 defaultColor = Color2.WHITE;
    private NodeStack colorStack = new NodeStack();

    ColorResolver()
    {
        // The initial null makes resolve fall back to black when no shading has been pushed.
        colorStack.push(null);
    }

    static Color2 getEffectiveColor(Color2 c)
    {
        return c.isTransparent() ? defaultColor : c;
    }

    private static Color2 resolveColor(Style shadingInfo)
        throws IOException
    {
        int fill = shadingInfo.getFlags();
        // Style holds the background (w:fill) as fill color and the pattern color (w:color) as
        // line color. Pattern 0 or 65535 lets the background alone decide. Luminance above 0.238
        // gives black, otherwise white.
        if (fill == 0 || fill == 65535)
        {
            if (shadingInfo.getFillColor().isTransparent())
                return Color2.BLACK;

            return shadingInfo.getFillColor().luminance() > 0.238F ? Color2.BLACK : Color2.WHITE;
        }
        else
        {
            Color2 effectiveColor;
            if (EscapeUtil.isNoColor(fill))
            {
                effectiveColor = Color2.BLACK;
            }
            else
            {
                float fillRatio = (float)EscapeUtil.toFraction(fill);
                float fillLuminance = getNonAutoColor(shadingInfo.getLineColor()).luminance() * fillRatio;
                effectiveColor = getEffectiveColor(shadingInfo.getFillColor());
                float lineLuminance = (1 - fillRatio) * effectiveColor.luminance();

                return lineLuminance + fillLuminance > 0.238F ? Color2.BLACK : Color2.WHITE;
            }

            return effectiveColor;
        }
    }

    static Color2 getNonAutoColor(Color2 c)
    {
        return c.isTransparent() ? Color2.BLACK : c;
    }

    private static boolean isColorOverride(Style shadingInfo)
        throws IOException
    {
        return shadingInfo != null && shadingInfo.isVisible();
    }

    Color2 resolve(Color2 color)
        throws IOException
    {
        if (color.isTransparent())
        {
            Style shading = (Style)colorStack.peek();
            color = shading == null ? Color2.BLACK : resolveColor(shading);
        }
        return color;
    }

    void pop()
    {
        colorStack.pop();
    }

    void push(Style shadingInfo)
        throws IOException
    {
        // Null or invisible shading re-pushes the current top, so every push still pairs with one
        // pop.
        colorStack.push(!isColorOverride(shadingInfo) ? colorStack.peek() : shadingInfo);
    }

}
