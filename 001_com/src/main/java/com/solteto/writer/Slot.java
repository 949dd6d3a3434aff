/*
 * Holds one grid position: either a pad, which is owned, has blank properties and no source cell,
 * or a slot built from a source cell's properties. It also carries the column span and row extent
 * that ParagraphLayout sets.
 */
package com.solteto.writer;

import java.io.IOException;

class Slot {
    private boolean owned;
    private CellProperties props;
    private CellElement source;
    /**
     * Both start at one column and one row.
     */
    private int span = 1;
    private int extent = 1;

    private Slot(boolean owned, CellProperties props, CellElement source) {
        this.owned = owned;
        this.props = props;
        this.source = source;
    }

    static Slot blank() {
        return new Slot(true, new CellProperties(), null);
    }

    static Slot wrap(CellProperties props, CellElement source) throws IOException {
        return new Slot(false, (CellProperties) props.copy(), source);
    }

    /**
     * Builds a continuation slot whose properties are marked span 2, so computeSpacing counts it
     * into the cell to its left. Its border values are reassigned from props.
     */
    static Slot wrapWithCopy(CellProperties props, CellElement source) throws IOException {
        Slot slot = Slot.wrap(props, source);
        CellProperties p = slot.props;
        p.setSpan(2);
        p.setBorderLeft(props.getBorderLeftValue());
        p.setBorderRight(props.getBorderTopValue());
        p.setBorderBottom(props.getBorderBottomValue());
        p.setBorderTopTwo(props.getBorderRightValue());
        p.setBorderTopThree(props.getBorderRight());
        p.setBorderBack(props.getBorderBottom());
        return slot;
    }

    void setSpan(int span) {
        this.span = span;
    }

    CellProperties getProps() {
        return props;
    }

    void setExtent(int extent) {
        this.extent = extent;
    }

    /** The cell this slot stands for; a pad has none. */
    CellElement getOwnerNode() {
        return getSource();
    }

    /** A pad is an owned slot, made blank to fill the grid. */
    boolean isPad() {
        return isOwned();
    }

    CellElement getSource() {
        return source;
    }

    boolean isOwned() {
        return owned;
    }

    int getSpan() {
        return span;
    }

    int getExtent() {
        return extent;
    }
}
