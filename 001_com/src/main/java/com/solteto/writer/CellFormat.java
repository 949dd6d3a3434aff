package com.solteto.writer;

import java.util.ArrayList;

import app.chart.AbstractLayout;
import app.chart.Color2;
import app.chart.DoubleList;
import app.chart.ListUtils2;
import app.chart.Units;

class CellFormat extends AbstractLayout
{
    public CellFormat(Shape shape)
    {
        // mapMode keeps modes 1..5 and turns every other value into 0.
        count = mapMode(shape.getMode());

        // The fixed-point opacity is scaled to a 0..255 alpha, and the cast truncates, so 0.5
        // gives 127.
        int ALPHA = (int)(255 * Units.fixedPointToDouble(shape.getOpacity()));
        items = new ArrayList();
        ListUtils2.add(items, new Color2(ALPHA, shape.getFirstColor())); // 255 - full opacity

        widths = DoubleList.create();
        advances = DoubleList.create();
        widths.add(Units.emuToPoints(shape.getTopBorder()));
        advances.add(Units.emuToPoints(shape.getBottomBorder()));
        minX = Units.fixedPointToDouble(shape.getLeftWidth());
        minY = Units.fixedPointToDouble(shape.getRightWidth());
        maxX = Units.fixedPointToDouble(shape.getTopWidth());
        maxY = Units.fixedPointToDouble(shape.getBottomWidth());
        ascent = Units.fixedPointToDouble(shape.getDiagonalWidth());
        descent = Units.fixedPointToDouble(shape.getOutlineWidth());
        leading = Units.emuToPoints(shape.getLeftMargin());
        fontSize = Units.emuToPoints(shape.getRightMargin());

        // Only mode 1 (kept in count) adds a second colour and second border pair. The three lists hold two
        // entries each instead of one.
        if (count == 1)
        {
            ListUtils2.add(items, new Color2(ALPHA, shape.getSecondColor()));
            widths.add(Units.emuToPoints(shape.getSecondTopBorder()));
            advances.add(Units.emuToPoints(shape.getSecondBottomBorder()));
        }
    }

    /**
     * This is an identity for 1..5. Unknown modes fall through to 0.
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
