package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.AffineMatrix;
import app.chart.DrawingGroup;
import app.chart.Point2;

/**
 * The WordArt layer of the legacy rendering mode, which does not bend the text along the shape's
 * guide paths.
 */
class ShapeRenderFactory
{
    private ShapeRenderFactory() {
    }

    /**
     * The text outline is laid between straight guides along the top and bottom edges of the
     * shape, with the shape's stroke and fill, in a layer moved by the renderer offset like the
     * layer it replaces. It needs no source image, which the caller drops.
     */
    static DrawingGroup createLayer(ShapeRenderState state) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        DrawingGroup layer = WordArtRenderer.wrapShape(
                new WordArtRenderer().buildFallbackShape(state, state.getShape().getSize()),
                state.getStrokeStyle(), state.getFillPaint());
        Point2 offset = state.getRenderer().getCorrection();
        layer.setResources(new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, offset.getX(), offset.getY()));
        return layer;
    }
}
