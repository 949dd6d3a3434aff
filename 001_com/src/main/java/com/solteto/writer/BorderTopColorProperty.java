/*
 * Top border colour property; all behaviour comes from AbstractBorderColorProperty.
 */
package com.solteto.writer;

class BorderTopColorProperty extends AbstractBorderColorProperty {
    BorderTopColorProperty() {
        super("border-top-color");
    }
}
