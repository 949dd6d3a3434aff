package com.solteto.writer;

import app.chart.ElementC;
import app.chart.Point2;

/**
 * Draws single straight lines into a shape being rendered.
 */
final class LineHelper {
    private LineHelper() {
    }

    /**
     * Adds the line as a figure of its own, so it is not joined to what was drawn before.
     */
    static void drawLine(ShapeRenderState state, Point2 from, Point2 to) {
        state.resetState();
        state.getLineFormat().add(new ElementC(new Point2[] { from, to }, false));
    }
}
