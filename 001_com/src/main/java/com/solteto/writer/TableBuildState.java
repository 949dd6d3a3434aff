/*
 * Tracks nested table construction for a DocumentBuilder2 through one state number: 0 outside a
 * table, 1 in a table, 2 in a row, 3 in a cell. Calls must nest as startTable, startRow,
 * startCell, endCell, endRow, endTable, and each start throws IllegalStateException from the wrong
 * state. endRow and endTable first close any open inner level. Building moves the builder's
 * insertion point into each new cell's paragraph and, at the end, to the node after the table.
 */
package com.solteto.writer;

import java.io.IOException;

class TableBuildState {

    private Table table;
    private StyledElement row;
    private DocumentBuilder2 builder;
    private int state = 0;


    /**
     * A null builder is rejected here because every later method calls into it.
     */
    TableBuildState(DocumentBuilder2 builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Parameter name: builder");
        } else {
            this.builder = builder;
        }
    }

    Table startTable() throws IOException {
        if (this.state != 0) {
            throw new IllegalStateException("Cannot start a table in this state.");
        } else {
            if (!this.builder.isLeadingEmpty()) {
                this.builder.startNewParagraph();
            }

            this.table = new Table(this.builder.getDocument());
            this.builder.setTrackChanges(this.table);
            this.builder.applyState(false);
            this.state = 1;
            return this.table;
        }
    }

    Table endTable() throws IOException {
        // Closing cascades: from state 3, endCell and then endRow run first, so endTable also
        // works from inside a cell.
        if (this.state == 3) {
            this.endCell();
        }

        if (this.state == 2) {
            this.endRow();
        }

        if (this.state != 1) {
            throw new IllegalStateException("Cannot end a table in this state.");
        } else {
            // The builder's insertion point moves to offset 0 of the leaf after the table, which
            // must be a ContentBlock or the cast fails.
            ContentBlock p = (ContentBlock) this.table.getNextLeaf();
            this.builder.applyNodeAt(p, 0);
            this.state = 0;
            Table t = this.table;
            this.table = null;
            return t;
        }
    }

    StyledElement startRow() throws IOException {
        if (this.state != 1) {
            throw new IllegalStateException("Cannot start a row in this state.");
        } else {
            // A new row starts from a deep copy of the last row's properties, with the builder's
            // table props laid over it. The first row uses the builder's props directly.
            StyledElement lastRow = this.table.getLastRow();
            CellStyle props;
            if (lastRow != null) {
                props = (CellStyle) lastRow.getProperties().deepClone();
                this.builder.copyTableProps().copyTo(props);
            } else {
                props = this.builder.copyTableProps();
            }

            this.row = new StyledElement(this.builder.getDocument(), props);
            this.table.appendChild(this.row);
            this.table.preserveRowProperties(this.row);
            this.state = 2;
            return this.row;
        }
    }

    StyledElement endRow() throws IOException {
        if (this.state == 3) {
            this.endCell();
        }

        if (this.state != 2) {
            throw new IllegalStateException("Cannot end a row in this state.");
        } else {
            this.builder.applyState(true);
            this.state = 1;
            StyledElement r = this.row;
            this.row = null;
            return r;
        }
    }

    CellElement startCell() throws IOException {
        if (this.state != 2) {
            throw new IllegalStateException("Cannot start a cell in this state.");
        } else {
            // Each cell gets section properties and one paragraph built from the builder's
            // new-cell and format properties, and the builder is positioned at offset 0 of that
            // paragraph.
            CellElement cell = new CellElement(this.builder.getDocument(), this.builder.copySectionProps());
            this.row.appendChild(cell);
            ContentBlock p = new ContentBlock(this.builder.getDocument(), this.builder.getNewCellProps(), this.builder.getFormatState());
            cell.appendChild(p);
            this.builder.applyNodeAt(p, 0);
            this.state = 3;
            return cell;
        }
    }

    /**
     * Only the state changes: the cell and its content stay in the row, and getCurrentCell returns
     * null afterwards.
     */
    void endCell() {
        if (this.state != 3) {
            throw new IllegalStateException("Cannot end a cell in this state.");
        } else {
            this.state = 2;
        }
    }

    int getState() {
        return this.state;
    }

    /**
     * The cell being built is the last one startCell appended to the row; null outside a cell.
     */
    CellElement getCurrentCell() {
        return this.state == 3 ? (CellElement) this.row.getLastChild() : null;
    }
}
