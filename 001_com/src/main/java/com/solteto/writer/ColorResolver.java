/*
 * Picks a concrete text color for runs whose color is transparent (automatic), based on the
 * shading in scope. A stack of Style shadings tracks nesting: push adds the given shading when it
 * is visible, or repeats the current top otherwise, and pop removes one entry, so calls must be
 * paired. resolve returns any non-transparent color unchanged, and for a transparent one chooses
 * black or white from the top shading.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ArgbColor;
import app.chart.NodeStack;

class ColorResolver
{
    private static ArgbColor defaultColor = ArgbColor.WHITE;
    private NodeStack colorStack = new NodeStack();

    ColorResolver()
    {
        // The null base entry means peek never finds an empty stack before the first push; resolve
        // then yields black.
        colorStack.push(null);
    }

    static ArgbColor getEffectiveColor(ArgbColor c)
    {
        return c.isTransparent() ? defaultColor : c;
    }

    private static ArgbColor resolveColor(Style shadingInfo)
        throws IOException
    {
        int fill = shadingInfo.getFlags();
        // Style holds the background (w:fill) as fill color and the pattern color (w:color) as
        // line color. Pattern 0 or 65535 lets the background alone decide. Luminance above 0.238
        // gives black, otherwise white.
        if (fill == 0 || fill == 65535)
        {
            if (shadingInfo.getFillColor().isTransparent())
                return ArgbColor.BLACK;

            return shadingInfo.getFillColor().luminance() > 0.238F ? ArgbColor.BLACK : ArgbColor.WHITE;
        }
        else
        {
            ArgbColor effectiveColor;
            if (EscapeUtil.isNoColor(fill))
            {
                effectiveColor = ArgbColor.BLACK;
            }
            else
            {
                // Weights the two luminances by the pattern fraction: at 0.25, the pattern color
                // gives 25% and the background 75% of the mixed value.
                float fillRatio = (float)EscapeUtil.toFraction(fill);
                float fillLuminance = getNonAutoColor(shadingInfo.getLineColor()).luminance() * fillRatio;
                effectiveColor = getEffectiveColor(shadingInfo.getFillColor());
                float lineLuminance = (1 - fillRatio) * effectiveColor.luminance();

                return lineLuminance + fillLuminance > 0.238F ? ArgbColor.BLACK : ArgbColor.WHITE;
            }

            return effectiveColor;
        }
    }

    static ArgbColor getNonAutoColor(ArgbColor c)
    {
        return c.isTransparent() ? ArgbColor.BLACK : c;
    }

    private static boolean isColorOverride(Style shadingInfo)
        throws IOException
    {
        return shadingInfo != null && shadingInfo.isVisible();
    }

    ArgbColor resolve(ArgbColor color)
        throws IOException
    {
        if (color.isTransparent())
        {
            // The top entry is the nearest visible shading pushed so far, or null when there is
            // none.
            Style shading = (Style)colorStack.peek();
            color = shading == null ? ArgbColor.BLACK : resolveColor(shading);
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
        // A null or invisible shading repeats the current top, so nested content keeps the outer
        // shading and the matching pop still restores it.
        colorStack.push(!isColorOverride(shadingInfo) ? colorStack.peek() : shadingInfo);
    }

}
