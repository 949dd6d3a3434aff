/*
 * Builds one ColumnLayoutFilter from a shape's shadow settings when constructed, and each load
 * call reuses it to collect items from the given drawing group.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import app.chart.ColumnLayoutFilter;
import app.chart.DrawingGroup;

class FormatLoader
{
    private ColumnLayoutFilter reader;

    FormatLoader(Shape shape)
    {
        reader = new ColumnLayoutFilter(new CellFormat(shape));
    }

    ArrayList load(DrawingGroup target) throws IOException,
        IllegalAccessException, InstantiationException, NoSuchMethodException,
        InvocationTargetException
    {
        return reader.collectItems(target);
    }
}
