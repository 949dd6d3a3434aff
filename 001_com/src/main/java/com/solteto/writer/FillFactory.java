package com.solteto.writer;

import app.chart.AffineTransform;

/**
 * Picks the path builder for a path: dashed pens are cut into dash pieces, other paths are
 * outlined where needed.
 */
class FillFactory {
    ShapeListBuilder createFill(AffineTransform node, ShapeFlags flags) {
        if (node.getPen() != null && node.getPen().getDashStyle() != 0) {
            return new DashedPathFilter(node, flags);
        }
        return new BoxCollector(node, flags);
    }
}
