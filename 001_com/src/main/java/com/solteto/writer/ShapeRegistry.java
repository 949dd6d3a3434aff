package com.solteto.writer;

import java.util.ArrayList;

/**
 * The shapes a writer met, in document order.
 */
class ShapeRegistry {
    private ArrayList shapes = new ArrayList();

    void add(ShapeElement shape) {
        shapes.add(shape);
    }
}
