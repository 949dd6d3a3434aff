package com.solteto.writer;

/**
 * One line of a pen as the path smoother draws it: its width (getX) and the distance of its
 * centre from the pen's centre line (getTolerance).
 */
class PenOffset {
    private final float width;
    private final float offset;

    PenOffset(float width, float offset) {
        this.width = width;
        this.offset = offset;
    }

    float getX() {
        return this.width;
    }

    float getTolerance() {
        return this.offset;
    }
}
