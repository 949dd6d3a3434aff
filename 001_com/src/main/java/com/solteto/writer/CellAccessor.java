/*
 * Adapts a grid of cells to BorderSource, with each default routing one border call to a cell
 * method: indexMap to getRanges, getCached to getRange, putCached to setValue, and lookup to
 * getCell.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.SortedParallelMap;

/**
 * Border source over a grid of cells: getRanges maps border positions to cell indexes.
 */
interface CellAccessor extends BorderSource {
    Object getCell(int index) throws IOException;

    Object getRange(int index);

    void setValue(int index, Object value);

    SortedParallelMap getRanges();

    @Override
    default SortedParallelMap indexMap() {
        return getRanges();
    }

    /**
     * Because BorderSource.getAttribute calls getCached, attribute reads end at getRange and never
     * reach getCell.
     */
    @Override
    default Object getCached(int index) {
        return getRange(index);
    }

    @Override
    default void putCached(int index, Object value) {
        setValue(index, value);
    }

    @Override
    default Object lookup(int index) throws IOException {
        return getCell(index);
    }
}
