/*
 * Top border width property; level is passed to AbstractTableCellProperty, where it controls
 * acceptance.
 */
package com.solteto.writer;

class BorderTopWidthProperty extends AbstractTableCellProperty {
    BorderTopWidthProperty(int level) {
        super("border-top-width", level);
    }
}
