/*
 * Kind-0 properties that report neither stretchable nor the limits flag.
 */
package com.solteto.writer;

class EmptyElement extends MathProperties {
    @Override
    int getKind() {
        return 0;
    }

    @Override
    boolean isStretchable() {
        return false;
    }

    @Override
    boolean isLimitsFlag() {
        return false;
    }
}
