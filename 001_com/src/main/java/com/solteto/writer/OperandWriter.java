package com.solteto.writer;

import app.chart.CubicCurve;

class OperandWriter extends ShapeStructure {
    private int state;

    /**
     * State counts every call. For i 0, states 0 and 1 append, 6 and 7 insert at positions 0 and
     * 1, and all others skip. For i 1 a copy of the curve is always appended.
     */
    @Override
    void applyLine(int i, CubicCurve curve) {
        switch (i) {
        case 0:
            switch (state) {
            case 0:
            case 1:
                getThirdSlot().add(curve.copy());
                state++;
                return;
            default:
                state++;
                return;

            case 6:
            case 7:
                getThirdSlot().insert(state - 6, curve.copy());
                state++;
                return;
            }
        case 1:
            getThirdSlot().add(curve.copy());
            break;

        default:
            break;
        }
        state++;
    }
}
