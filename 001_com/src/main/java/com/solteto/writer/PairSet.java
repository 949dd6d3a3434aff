package com.solteto.writer;

/**
 * A cell range of a formula: iterable over its cells, with its start and end cell.
 */
interface PairSet extends Iterable
{
    boolean isRange();

    boolean isSingleCell();

    /** True when empty cells are passed over; false when the first empty cell after a value ends the list. */
    boolean skipsEmpty();

    CellCursor getStart();

    CellCursor getEnd();
}
