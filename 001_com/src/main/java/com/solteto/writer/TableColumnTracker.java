package com.solteto.writer;

import app.chart.EntryEnumerator;
import app.chart.Encoding;

/**
 * Counts the cells of each row as the tree is walked. At the table's end it widens the cell list
 * to the widest row, and with tracking on it pads short rows. Kind 19 is a table, kind 20 a row
 * and kind 8 a cell.
 */
class TableColumnTracker {
    private boolean tracking;

    // Cells counted in the current row.
    private int columnCount;

    // Largest number of cells found in any row so far.
    private int maxColumns;

    private DocumentBase template;

    // Depth of cells nested inside the current cell.
    private int cellCount;

    private Encoding rows;

    /**
     * 0 means outside a row, 1 inside a row between cells, and 2 inside a cell.
     */
    private int state = 0;

    TableColumnTracker(boolean tracking, DocumentBase template) {
        this.template = template;
        this.tracking = tracking;
        if (this.tracking) {
            rows = new Encoding();
        }
    }

    /**
     * Appends maxColumns - cursor.currentValue() new kind-8 cells to each recorded row; none are added
     * when that is zero or less.
     */
    private void fillRows() {
        EntryEnumerator cursor = rows.enumerator();
        while (cursor.moveNext()) {
            RunElement row = (RunElement)cursor.currentKey();
            int missing = (maxColumns - cursor.currentValue());
            for (int i = 0; i < missing; i++) {
                row.appendChild(new RunElement(template, new ShiftProps(8)));
            }
        }
    }

    static boolean isRowOrCell(RunElement node) {
        int type = node.getParamProps().getKind();
        return ((type == 20) || (type == 8));
    }

    // Called when a node is entered: counts the cells of the current row,
    // skipping cells nested inside a cell.
    int countColumns(RunElement node) {
        switch (state) {
            case 0 :
                if ((node.getParamProps().getKind() == 20)) {
                    state = 1;
                    columnCount = 0;
                }
                break;
            case 1 :
                if ((node.getParamProps().getKind() == 8)) {
                    columnCount++;
                    // Depth starts at 1 for the cell itself. Nested cells raise it and are not
                    // counted as columns.
                    cellCount = 1;
                    state = 2;
                }
                break;
            case 2 :
                if ((node.getParamProps().getKind() == 8)) {
                    cellCount++;
                }
                break;
            default :
                throw new IllegalStateException("Please report exception");
        }
        return 0;
    }

    // Called when a node is left: records each row's cell count and, at the end
    // of the table, resizes its cell list to the widest row and pads short rows.
    int finishColumn(RunElement node) {
        switch (state) {
            case 0 :
                if ((node.getParamProps().getKind() == 19)) {
                    ((TableElement)((node.getParamProps()))).getCells().resize(maxColumns);
                    if (tracking) {
                        fillRows();
                    }
                }
                break;
            case 1 :
                if ((node.getParamProps().getKind() == 20)) {
                    state = 0;
                    // maxColumns only ever grows: rows of 2, 3 and 1 cells leave it at 3.
                    if ((maxColumns < columnCount)) {
                        maxColumns = columnCount;
                    }
                    if (tracking) {
                        rows.add(node, columnCount);
                    }
                }
                break;
            case 2 :
                if ((node.getParamProps().getKind() == 8)) {
                    cellCount--;
                    // Returns to state 1 only once the outermost cell closes. A row whose single
                    // cell holds a nested cell therefore counts 1.
                    if ((cellCount == 0)) {
                        state = 1;
                    }
                }
                break;
            default :
                throw new IllegalStateException("Please report exception");
        }
        return 0;
    }
}
