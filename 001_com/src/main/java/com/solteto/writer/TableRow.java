/*
 * Holds one grid row of at most the table's column count of cells. Each cell is placed across its
 * column by an alignment mode and up or down by matching axes. The row's width is the running
 * column offset. MathGridLayout drives the row: layoutChildren lays out and measures the cells,
 * then layout places them.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.FloatRect;

class TableRow extends Box {
    private int alignment = 0;

    /**
     * Running x position of the next column; it starts at 0 and only ever grows.
     */
    private float offset;

    private int cellCount;

    private MathGridLayout table;

    TableRow(MathGridLayout table, RunElement context) {
        super(context);
        this.table = table;
    }

    private float cellPosition(int index, Box cell) {
        float columnWidth = table.getColumnWidth(index);
        float offset;

        // Mode 1 centres the cell in its column, mode 2 puts it at the column start and mode 3 at
        // the column end. Any other mode, including 0, lines the cell's split point up with the
        // column's widest left part.
        switch (alignment) {
            case 1:
                offset = columnWidth / 2 + this.offset - cell.bounds.getWidth() / 2;
                break;
            case 2:
                offset = this.offset;
                break;
            case 3:
                offset = columnWidth + this.offset - cell.bounds.getWidth();
                break;
            default:
                float ccHeight = table.getColumnHeight(index);

                float minSpacing = Float.isNaN(cell.getMinSpacing()) ? cell.bounds.getWidth() / 2f : cell.getMinSpacing();

                // For example, a column with left part 6 and an unsplit cell of width 4 give a
                // split of 2, so the cell starts 4 past the offset.
                offset = ccHeight + this.offset - minSpacing;
                break;
        }
        return offset;
    }

    @Override
    void layout() {
        for (int i = 0; i < getChildren().size(); i++) {
            Box cell = (Box) getChildren().get(i);
            getDrawing().add(cell.getDrawing());
            float columnWidth = table.getColumnWidth(i);
            float cellPosition = cellPosition(i, cell);

            // Shifts the cell so that its axis lands on the row's axis.
            float cellOffset = getAxis() - cell.getAxis();

            if (cell.getDrawing().getResources() == null) {
                cell.getDrawing().setResources(new AffineMatrix());
            }
            cell.getDrawing().getResources().translate(cellPosition, cellOffset, 1);

            offset += columnWidth;

            // Gaps go only between cells, matching the rowSpacing that MathGridLayout adds to its
            // width.
            if (i < getChildren().size() - 1) {
                offset += table.getRowSpacing();
            }
        }

        bounds = new FloatRect(bounds.getX(), bounds.getY(), offset, bounds.getHeight());
        addBackground();
    }

    @Override
    void addChild(Box child) {

        if (cellCount >= table.getColumnCount())
            throw new IndexOutOfBoundsException("Cannot add column at this index");

        super.addChild(child);
        cellCount++;
    }

    void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    @Override
    void layoutChildren() {
        for (int i = 0; i < getChildren().size(); i++) {
            Box cell = (Box) getChildren().get(i);
            cell.layout();
            // Cells are measured before any row is positioned. MathGridLayout.layoutChildren calls
            // this for every row before calling layout.
            table.measureCell(cell, i);
            updateHeight(cell);
        }
    }
}
