package com.solteto.writer;

import app.chart.AffineTransform;

/**
 * Runs a path backwards: the figures in reverse order, each from its end to its start.
 */
final class PathReverser {
    private PathReverser() {
    }

    static AffineTransform reversePath(AffineTransform path) {
        AffineTransform result = path.copy();
        result.clear();
        for (int i = path.size() - 1; i >= 0; i--) {
            result.add(path.get(i).reversed());
        }
        return result;
    }
}
