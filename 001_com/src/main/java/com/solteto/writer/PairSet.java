package com.solteto.writer;

/**
 * Iterable with optional first and second cells, each with its own presence check.
 */
interface PairSet extends Iterable
{
    boolean hasFirst();

    boolean hasSecond();

    CellCursor first();

    CellCursor second();
}
