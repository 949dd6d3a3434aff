package com.solteto.writer;

/**
 * A cell range of a formula: iterable over its cells, with its start and end cell.
 */
interface PairSet extends Iterable
{
    boolean isRange();

    boolean isSingleCell();

    CellCursor getStart();

    CellCursor getEnd();
}
