/*
 * Top border style property; the accepted keywords come from BorderStyleBaseProperty.
 */
package com.solteto.writer;

class BorderTopStyleProperty extends BorderStyleBaseProperty {
    BorderTopStyleProperty() {
        super("border-top-style");
    }
}
