/*
 * Holds a DrawingGroup together with a bounds rectangle and a polygon for one scope. The bounds
 * start empty and are replaced either directly through setMode or by initialize.
 */
package com.solteto.writer;

import app.chart.FloatRect;
import app.chart.DrawingGroup;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ScopeState {
    private Polygon shapes;
    private DrawingGroup document;
    private FloatRect mode;

    ScopeState(DrawingGroup document) {
        this.document = document;
        // Callers see FloatRect.EMPTY until setMode or initialize runs. The polygon stays null
        // until setShapes.
        this.mode = FloatRect.EMPTY;
    }

    DrawingGroup getDocument() {
        return document;
    }

    void setMode(FloatRect mode) {
        this.mode = mode;
    }

    void initialize(ShapeContext shape) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Replaces any earlier bounds with the ones computed for the given shape against this
        // scope's document.
        mode = ShapeBoundsCalculator.computeBounds(shape, document);
    }

    void setShapes(Polygon shapes) {
        this.shapes = shapes;
    }

    Polygon getShapes() {
        return shapes;
    }

    FloatRect getMode() {
        return mode;
    }
}
