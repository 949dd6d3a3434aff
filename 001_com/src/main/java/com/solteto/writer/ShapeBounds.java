/*
 * Rectangle helper that moves a shape's pin, width and height to and from a bounds rectangle,
 * swapping the axes when the shape's getLineWeightUnits value, taken as degrees, falls near a
 * quarter turn. fromShape and applyBounds rotate under the same test, and rotate undoes itself
 * when applied twice, so reading back applied bounds gives the same rectangle.
 */
package com.solteto.writer;

import app.chart.Units;

class ShapeBounds {
    double left;
    double top;
    double width;
    double height;

    ShapeBounds(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    static ShapeBounds fromShape(ShapeElement shape) {
        ShapeBounds bounds = new ShapeBounds(shape.getPinX(), shape.getPinY(), shape.getWidth(),
                shape.getHeight());
        if (isQuarterTurn(shape.getLineWeightUnits())) {
            bounds.rotate();
        }
        return bounds;
    }

    /**
     * Parameters come as x1, x2, y1, y2; after the swaps x2 and y2 hold the smaller values, so
     * reversed corners give the same result.
     */
    static void setBounds(ShapeElement shape, double x1, double x2, double y1, double y2) {
        // Order each coordinate pair so that x1 and y1 hold the larger values.
        if (!(x1 > x2)) {
            double tmp = x2;
            x2 = x1;
            x1 = tmp;
        }
        if (!(y1 > y2)) {
            double tmp = y2;
            y2 = y1;
            y1 = tmp;
        }
        // The smaller corner becomes left and top and the differences become width and height,
        // each passed through pointsFromTwentieths.
        applyBounds(shape, Units.pointsFromTwentieths(x2), Units.pointsFromTwentieths(y2),
                Units.pointsFromTwentieths(x1 - x2), Units.pointsFromTwentieths(y1 - y2));
    }

    static boolean isQuarterTurn(double angle) {
        boolean res = false;
        // Java's remainder keeps the sign, so -90 stays -90 here and becomes 270 below, which
        // counts as a quarter turn.
        double normalized = angle % 360.0;
        if (normalized < 0) {
            normalized += 360.0;
        }
        if (normalized >= 0 && normalized < 45) {
            res = false;
        } else if (normalized >= 45 && normalized < 135) {
            res = true;
        } else if (normalized >= 135 && normalized < 225) {
            res = false;
        } else if (normalized >= 225 && normalized < 315) {
            res = true;
        } else if (normalized >= 315) {
            res = false;
        } else
            throw new IllegalStateException("Unexpected angle.");
        return res;
    }

    static void applyBounds(ShapeElement shape, double left, double top, double width, double height) {
        ShapeBounds bounds = new ShapeBounds(left, top, width, height);
        if (isQuarterTurn(shape.getLineWeightUnits())) {
            bounds.rotate();
        }
        shape.setPinX(bounds.left);
        shape.setPinY(bounds.top);
        shape.setWidth(bounds.width);
        shape.setHeight(bounds.height);
    }

    void rotate() {
        // Rotation keeps the centre: a 100 by 40 box at left 0, top 0 becomes left 30, top -30,
        // size 40 by 100, centre still (50, 20).
        left += (width - height) / 2;
        top += (height - width) / 2;

        double tmp = width;
        width = height;
        height = tmp;
    }
}
