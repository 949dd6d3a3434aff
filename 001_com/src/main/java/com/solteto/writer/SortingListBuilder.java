/*
 * Shape list builder whose emit appends the Bezier pieces of a path and, when the inherited
 * useSplit flag is set, replaces each new piece with its outline.
 */
package com.solteto.writer;

import app.chart.AffineTransform;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class SortingListBuilder extends ShapeListBuilder
{
    SortingListBuilder(AffineTransform transform, ShapeFlags flags)
    {
        super(transform, flags);
    }

    @Override
    protected void emit(ArrayList items, AffineTransform path) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Only items appended by this call are converted. With three items already present and two
        // added, indices 3 and 4 are replaced.
        int start = items.size();
        PathSmoother.collectBeziers(items, path);
        if (useSplit) {
            for (int i = start; i < items.size(); i++) {
                AffineTransform curve = (AffineTransform) items.get(i);
                items.set(i, OutlineTransformer.createOutline(curve));
            }
        }
    }

}
