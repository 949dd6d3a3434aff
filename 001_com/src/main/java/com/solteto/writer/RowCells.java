package com.solteto.writer;

import java.util.ArrayList;

/** The cells of one table row, in column order, with the row's element. */
class RowCells extends ArrayList<LayoutNode2> {
    private final Element3 element;

    RowCells(Element3 element) {
        this.element = element;
    }

    Element3 getElement() {
        return element;
    }
}
