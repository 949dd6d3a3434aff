/*
 * Scope record kept on BlockBuilder's stack: a group's matrix plus an optional polygon that is
 * subtracted from contours emitted inside that scope.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;

class ScopeEntry {
    /**
     * Stays null unless set. A null value means emitted contours are left as they are.
     */
    private Polygon clipShapes;
    private AffineMatrix source;

    ScopeEntry(AffineMatrix source) {
        this.source = source;
    }

    AffineMatrix getSource() {
        return source;
    }

    void setClipShapes(Polygon clipShapes) {
        this.clipShapes = clipShapes;
    }

    Polygon getClipShapes() {
        return clipShapes;
    }
}
