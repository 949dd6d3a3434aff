/*
 * A float x and y pair set only by the constructor and read through getters.
 */
package com.solteto.writer;

class FloatPoint {
    private float x;
    private float y;

    FloatPoint(float x, float y) {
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
