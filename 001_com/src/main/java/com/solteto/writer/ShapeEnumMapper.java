/*
 * Translates integer style codes into other codes for stroke setup, and checks a size or a shape
 * type. Each mapper throws IllegalArgumentException for a code outside its table instead of
 * passing an unknown value on.
 */
package com.solteto.writer;

import app.chart.FloatSize;

class ShapeEnumMapper {
    /**
     * Swaps 0 and 1 and keeps 2.
     */
    static int swapHorizontal(final int capType) {
        switch (capType) {
            case 0: {
                return 1;
            }
            case 1: {
                return 0;
            }
            case 2: {
                return 2;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * True when either dimension is exactly zero.
     */
    static boolean isZeroSize(final FloatSize center) {
        return center.getWidth() == 0.0f || center.getHeight() == 0.0f;
    }

    /**
     * Covers types -2, 75 and 201, the same types FieldShapeUpdater assigns.
     */
    static boolean isInlineWrap(final Shape shape) {
        switch (shape.getShapeType()) {
            case -2:
            case 75:
            case 201: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Mirrors 0 and 2 and keeps 1.
     */
    static int reverseMode(final int compoundType) {
        switch (compoundType) {
            case 0: {
                return 2;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 0;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Maps 0 to 2, and maps both 1 and 2 to 0.
     */
    static int mapTextPosition(final int compoundType) {
        switch (compoundType) {
            case 0: {
                return 2;
            }
            case 1:
            case 2: {
                return 0;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
}
