package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;

class TableRowList extends ArrayList {
    private int maxColumnCount;

    private void appendCells(int rowIndex, int count) {
        while(count-- > 0) {
            ListUtils.add(getRow(rowIndex), new CellGridState());
        }
    }

    private void insertCell(int rowIndex, int index, CellGridState s) {
        PathSegments row = getRow(rowIndex);

        // extend the list
        ListUtils.add(row, null);

        int i = row.size() - 1;
        int j = i - 1;

        // shift the tail of the list
        while(j >= index) {
            // skip cells covered by a row span
            while(row.getSegment(j).getRow() == 2)
                --j;
            row.setSegment(i, row.getSegment(j));
            i = j--;
        }

        row.setSegment(index, s);
    }

    /**
     * Returns given row of cells.
     *
     * @param index row index.
     * @return list of row cells.
     */
    public PathSegments getRow(int index) {

        return ( PathSegments)super.get(index);
    }

    /** Inserts covered cells into the rows below every cell that spans several rows. */
    void expandRowSpans() {
        int r = 0;
        while(r < size()) {
            PathSegments row = getRow(r);
            for(int c = 0; c < row.size(); c++) {
                CellGridState cell = row.getSegment(c);
                int n = Math.min(cell.getRowSpan(), size() - r);
                if(n > 1) {
                    cell.setRow(1);

                    int k = 1;
                    while(k < n) {
                        if(c + 1 > getRow(r + k).size()) {
                            appendCells(r + k, c - getRow(r + k).size() + 1);
                        }
                        else {
                            insertCell(r + k, c, new CellGridState());
                        }

                        maxColumnCount = Math.max(maxColumnCount, getRow(r + k).size());

                        CellGridState cell2 = getRow(r + k).getSegment(c);
                        cell2.setRow(2);
                        cell2.setColumn(cell.getColumn());
                        ++k;
                    }
                }
            }

            ++r;
        }
    }

    /**
     * Returns maximum column count according to cell spans.
     *
     * @return maximum column count.
     */
    int getMaxColumnCount() {

        return maxColumnCount;
    }

    /**
     * Sets the maximum column count according to cell spans.
     *
     * @param maxColumnCount maximum column count.
     */
    void setMaxColumnCount(int maxColumnCount) {
        this.maxColumnCount = maxColumnCount;
    }

    @Override
    public Object get(int index) {
        return getRow(index);
    }
}
