/*
 * Row properties of kind 20, the only kind TableElement accepts; a row is never stretchable.
 */
package com.solteto.writer;

class TableRowElement extends MathProperties {
    @Override
    int getKind() {
        return 20;
    }

    @Override
    boolean isStretchable() {
        return false;
    }
}
