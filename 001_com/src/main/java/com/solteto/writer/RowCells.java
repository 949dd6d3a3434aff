package com.solteto.writer;

import java.util.ArrayList;

/** The cells of one table row, in column order, with the row's element. */
class RowCells extends ArrayList<TableGridCell> {
    private final HtmlElement element;

    RowCells(HtmlElement element) {
        this.element = element;
    }

    HtmlElement getElement() {
        return element;
    }
}
