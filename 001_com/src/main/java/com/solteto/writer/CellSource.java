/*
 * Wraps a section format's border as a cell accessor. create feeds each given int into a
 * SortedParallelMap and hands the accessor to a new TableBorders. Cell lookups read the border
 * edge at the index and turn it into spacing through LayoutFactory.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.SortedParallelMap;

class CellSource implements CellAccessor {
    private SectionFormat grid;
    private SortedParallelMap ranges;

    private CellSource(SectionFormat gridArg, SortedParallelMap ranges) {
        this.grid = gridArg;
        this.ranges = ranges;
    }

    static TableBorders create(SectionFormat gridArg, int... ints) {
        SortedParallelMap ranges = new SortedParallelMap();
        int[] ints1 = ints;
        int len = ints.length;

        for(int idx = 0; idx < len; ++idx) {
            int value = ints1[idx];
            // Each int goes in with the same value for both arguments. Example: create(grid, 3, 7)
            // makes add(3, 3) and then add(7, 7), in argument order.
            ranges.add(value, value);
        }

        return new TableBorders(new CellSource(gridArg, ranges));
    }

    @Override
    public void setValue(int index, Object value) {
    }

    @Override
    public Object getCell(int index) throws IOException {
        return LayoutFactory.buildSpacing(this.grid.getBorder().getEdge(index));
    }

    @Override
    public Object getRange(int index) {
        return null;
    }

    @Override
    public SortedParallelMap getRanges() {
        return this.ranges;
    }
}
