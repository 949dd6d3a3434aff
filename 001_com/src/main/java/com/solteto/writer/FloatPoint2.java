package com.solteto.writer;

/**
 * Both coordinates are set only in the constructor; there are no setters.
 */
class FloatPoint2 {
    private float x;
    private float y;

    FloatPoint2(float x, float y) {
        super();
        this.x = x;
        this.y = y;
    }

    float getX() {
        return this.x;
    }

    float getY() {
        return this.y;
    }
}
