/*
 * Filters how shapes reach the ShapeListBuilder steps. When options report neither decoration nor
 * visibility, the transform passes through unchanged and no split is asked for; otherwise the
 * superclass decides both. Emitting appends the transform to the list, first turned into an
 * outline when useSplit is set.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import app.chart.AffineTransform;
import app.chart.ListUtils;

class BoxCollector extends ShapeListBuilder
{

    BoxCollector(AffineTransform transform, ShapeFlags shapeinfo)
    {
        super(transform, shapeinfo);
    }

    @Override
    protected AffineTransform transform(AffineTransform transform)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Uses the same decoration-or-visible test as needsSplit, so both steps skip or run
        // together.
        if(options.hasDecoration() || options.isVisible())
            return super.transform(transform);
        else
            return transform;
    }

    @Override
    protected boolean needsSplit(AffineTransform transform)
    {
        if(options.hasDecoration() || options.isVisible())
            return super.needsSplit(transform);
        else
            return false;
    }

    @Override
    protected void emit(ArrayList arraylist, AffineTransform transform)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // useSplit is inherited state; only when it holds does the outline replace the transform
        // before appending.
        if(useSplit)
            transform = OutlineTransformer.createOutline(transform);
        ListUtils.append(arraylist, transform);
    }
}
