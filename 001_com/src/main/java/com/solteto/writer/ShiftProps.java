/*
 * Properties for one of eight fixed kinds that apply only to leaf nodes and are never stretchable
 * or limit-flagged, with the shift kept in its own field.
 */
package com.solteto.writer;

class ShiftProps extends MathProperties {
    private int shift = 0;

    private int kind;

    ShiftProps(int kind) {
        // Any other kind throws, so no instance carries a different kind.
        switch (kind) {
            case 7:
            case 8:
            case 11:
            case 12:
            case 14:
            case 16:
            case 24:
            case 25:
                this.kind = kind;
                break;
            default:
                throw new IllegalStateException("Please report exception");
        }
    }

    @Override
    boolean accepts(AbstractNode target) {
        return isLeafNode(target);
    }

    @Override
    int getKind() {
        return kind;
    }

    @Override
    boolean isStretchable() {
        return false;
    }

    @Override
    boolean isLimitsFlag() {
        return false;
    }

    int getShift() {
        return shift;
    }

    void setShift(int shift) {
        // The shift is clamped to -2..2 and zero is ignored, so 5 stores 2 and 0 keeps the
        // previous value.
        if (shift < -2) shift = -2;
        else if (shift > 2) shift = 2;

        if (shift != 0) {
            this.shift = shift;
        }
    }
}
