package com.solteto.writer;

/**
 * One side of a box while margins collapse: the margin value, the clearance type of the side
 * (1 keeps a run of collapsing margins open, 2 ends it), whether the margin may be dropped and
 * whether it is relative.
 */
class BoxEdge {
    private double value;
    private int type;
    private boolean collapsible;
    private boolean relative;

    BoxEdge(double value, int type, boolean collapsible, boolean relative) {
        this.value = value;
        this.type = type;
        this.collapsible = collapsible;
        this.relative = relative;
    }

    double getValue() {
        return value;
    }

    int getType() {
        return type;
    }

    boolean isCollapsible() {
        return collapsible;
    }

    boolean isRelative() {
        return relative;
    }
}
