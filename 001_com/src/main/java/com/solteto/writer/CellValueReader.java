package com.solteto.writer;

import java.io.IOException;

import app.chart.AffineTransform;
import app.chart.Brush;
import app.chart.ChartElement;
import app.chart.ArgbColor;
import app.chart.FlagMasks;
import app.chart.FloatRect;
import app.chart.SolidColorBrush;

/**
 * Turns a style and a rectangle into a filled shape for a PathRenderer. readInto calls
 * readLinkedItem, which builds a transform from the rectangle and attaches a brush made from the
 * style's colours and flags. readInto adds the result only when one was built. Flags that
 * EscapeUtil reports as hatch styles become FlagMasks pattern brushes through mapFunctionCode, and
 * other flags blend the line and fill colours into one solid brush.
 */
class CellValueReader
{
    /**
     * Maps escape codes 14 to 25 to the codes handed to FlagMasks, and any other code maps to 0.
     */
    private static int mapFunctionCode(int escapeCode)
    {
        int mapped = 0;

        switch (escapeCode)
        {
            case 14:
                mapped = 29;
                break;
            case 15:
                mapped = 28;
                break;
            case 16:
                mapped = 20;
                break;
            case 17:
                mapped = 21;
                break;
            case 18:
                mapped = 49;
                break;
            case 19:
                mapped = 46;
                break;
            case 20:
                mapped = 25;
                break;
            case 21:
                mapped = 24;
                break;
            case 22:
                mapped = 18;
                break;
            case 23:
                mapped = 19;
                break;
            case 24:
                mapped = 48;
                break;
            case 25:
                mapped = 51;
                break;
        }
        return mapped;
    }

    static AffineTransform readLinkedItem(FloatRect intoPath, Style fromCell)
            throws IOException
    {
        AffineTransform matrix = null;
        // An empty rectangle or an invisible style yields null, which readInto skips. A visible
        // style can still attach a null brush.
        if (!intoPath.isEmpty())
            if (fromCell.isVisible())
            {
                matrix = AffineTransform.fromRect(intoPath);
                matrix.setBrush(buildCellValue(fromCell));
            }

        return matrix;
    }

    private static Brush buildCellValue(Style fromCell) throws IOException
    {
        ArgbColor fill = ColorResolver.getEffectiveColor(fromCell.getFillColor());
        ArgbColor line = ColorResolver.getNonAutoColor(fromCell.getLineColor());
        int flags = fromCell.getFlags();
        Brush result;

        // Flags of 0 or 0xFFFF with an empty fill draw nothing, so the shape gets no brush.
        if (fill.isEmpty() && (flags == 0xFFFF || flags == 0))
            result = null;
        else
            if (EscapeUtil.isHatchStyle(flags))
                result = new FlagMasks(mapFunctionCode(flags), line, fill);
            else
            {
                // EscapeUtil turns the flags into a fraction that weights the blend of the line
                // and fill colours.
                double brightness = EscapeUtil.toFraction(fromCell.getFlags());
                result = new SolidColorBrush(EscapeUtil.blend(line,
                        fill, brightness));
            }
        return result;
    }

    static void readInto(FloatRect fromPath, Style cellData,
                         PathRenderer intoCanvas) throws IOException
    {
        AffineTransform result = CellValueReader.readLinkedItem(
                fromPath, cellData);
        if (result != null)
            intoCanvas.addShape((ChartElement)result);
    }
}
