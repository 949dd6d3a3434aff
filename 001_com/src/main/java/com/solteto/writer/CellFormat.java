/*
 * Fills a layout object's inherited fields from a shape's shadow settings, converting fixed-point
 * values to doubles and EMU distances to points. The inherited fields carry shadow meanings. count
 * holds the mode, items the colours, and widths and advances the X and Y offsets. The min/max
 * fields hold the scale factors, ascent and descent the perspective, and leading and fontSize the
 * origin.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.AbstractLayout;
import app.chart.ArgbColor;
import app.chart.DoubleList;
import app.chart.ListUtils;
import app.chart.Units;

class CellFormat extends AbstractLayout
{
    public CellFormat(Shape shape)
    {
        count = mapMode(shape.getShadowType());

        // Opacity scales the 0-255 alpha and the result is truncated, so an opacity of 0.5 gives
        // 127.
        int ALPHA = (int)(255 * Units.fixedPointToDouble(shape.getShadowOpacity()));
        items = new ArrayList();
        ListUtils.add(items, new ArgbColor(ALPHA, shape.getShadowColor())); // 255 - full opacity

        widths = DoubleList.create();
        advances = DoubleList.create();
        widths.add(Units.emuToPoints(shape.getShadowOffsetX()));
        advances.add(Units.emuToPoints(shape.getShadowOffsetY()));
        // Scale and perspective stay unitless fixed-point conversions, and only the offsets and
        // origin go through emuToPoints.
        minX = Units.fixedPointToDouble(shape.getShadowScaleXToX());
        minY = Units.fixedPointToDouble(shape.getShadowScaleYToX());
        maxX = Units.fixedPointToDouble(shape.getShadowScaleXToY());
        maxY = Units.fixedPointToDouble(shape.getShadowScaleYToY());
        ascent = Units.fixedPointToDouble(shape.getShadowPerspectiveX());
        descent = Units.fixedPointToDouble(shape.getShadowPerspectiveY());
        leading = Units.emuToPoints(shape.getShadowOriginX());
        fontSize = Units.emuToPoints(shape.getShadowOriginY());

        // Only mode 1 (kept in count) adds a second colour and second border pair. The three lists hold two
        // entries each instead of one.
        if (count == 1)
        {
            ListUtils.add(items, new ArgbColor(ALPHA, shape.getShadowHighlight()));
            widths.add(Units.emuToPoints(shape.getShadowSecondOffsetX()));
            advances.add(Units.emuToPoints(shape.getShadowSecondOffsetY()));
        }
    }

    /**
     * Passes modes 1 to 5 through unchanged and turns any other value, including negatives, into
     * 0.
     */
    private static int mapMode(int mode)
    {
        int mapped = 0;

        switch (mode)
        {
            case 1:
                mapped = 1;
                break;
            case 2:
                mapped = 2;
                break;
            case 3:
                mapped = 3;
                break;
            case 4:
                mapped = 4;
                break;
            case 5:
                mapped = 5;
                break;
        }

        return mapped;
    }
}
