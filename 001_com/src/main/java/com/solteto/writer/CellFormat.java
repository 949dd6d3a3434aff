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
        mode = mapMode(shape.getMode());

        // The fixed-point opacity is scaled to a 0..255 alpha, and the cast truncates, so 0.5
        // gives 127.
        int ALPHA = (int)(255 * Units.fixedPointToDouble(shape.getOpacity()));
        borders = new ArrayList();
        ListUtils2.add(borders, new Color2(ALPHA, shape.getFirstColor())); // 255 - full opacity

        topBorder = DoubleList.create();
        bottomBorder = DoubleList.create();
        topBorder.add(Units.emuToPoints(shape.getTopBorder()));
        bottomBorder.add(Units.emuToPoints(shape.getBottomBorder()));
        leftWidth = Units.fixedPointToDouble(shape.getLeftWidth());
        rightWidth = Units.fixedPointToDouble(shape.getRightWidth());
        topWidth = Units.fixedPointToDouble(shape.getTopWidth());
        bottomWidth = Units.fixedPointToDouble(shape.getBottomWidth());
        diagonalWidth = Units.fixedPointToDouble(shape.getDiagonalWidth());
        outlineWidth = Units.fixedPointToDouble(shape.getOutlineWidth());
        leftMargin = Units.emuToPoints(shape.getLeftMargin());
        rightMargin = Units.emuToPoints(shape.getRightMargin());

        // Only mode 1 adds a second colour and second border pair. The three lists then hold two
        // entries each instead of one.
        if (mode == 1)
        {
            ListUtils2.add(borders, new Color2(ALPHA, shape.getSecondColor()));
            topBorder.add(Units.emuToPoints(shape.getSecondTopBorder()));
            bottomBorder.add(Units.emuToPoints(shape.getSecondBottomBorder()));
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
