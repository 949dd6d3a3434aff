package com.solteto.writer;

import app.chart.Point2;

/**
 * A drawing object that takes part in the z-order of a story: shapes and DrawingML frames.
 */
interface DocPart {
    /** Inline objects stand outside the z-order. */
    boolean isSkipped();

    /** An inline object that still takes a level. */
    boolean isKeepInList();

    /** Behind the text. */
    boolean isSecondary();

    /** The z-index the parts are sorted by. */
    int getOrder();

    void setIndex(int order);

    int getShapeId();

    /** Id of the next shape in a linked text box chain. */
    void setNextShapeId(int id);

    Point2[] getPolygons();
}
