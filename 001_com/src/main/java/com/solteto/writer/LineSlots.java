/*
 * Pairs one table row with its slot array, sized to the grid's column count.
 */
package com.solteto.writer;

class LineSlots {
    private Slot[] slots;
    private StyledElement row;

    LineSlots(int count, StyledElement row) {
        slots = new Slot[count];
        this.row = row;
    }

    StyledElement getRow() {
        return row;
    }

    Slot[] getSlots() {
        return slots;
    }
}
