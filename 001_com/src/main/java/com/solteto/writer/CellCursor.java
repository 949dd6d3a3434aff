/*
 * Holds a zero-based column and row inside a Table, parsed from and printed as A1-style
 * references. Moves are checked against the table's row count and against the cell count of the
 * current row, so rows of different lengths are respected. A rejected move leaves the cursor where
 * it was.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.MatchGroup;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringUtils;

/**
 * Позиция ячейки в таблице: столбец и строка.
 */
class CellCursor implements Cloneable {
    private static RegexPattern CELL_PATTERN = new RegexPattern("([A-Z]+)?(\\d+)?", 66);

    private Table sheet;

    private int column;

    private int row;

    CellCursor(Table sheet, int column, int row) {
        this.sheet = sheet;
        this.column = column;
        this.row = row;
    }

    CellCursor(CellElement node) {
        this(node.childText(), node.indexInParent(), node.getIndex());
    }

    /**
     * Разбирает ссылку вида "A1"; недостающая часть ссылки берётся из refRow.
     */
    static CellCursor parse(Table sheet, String ref, int refRow) {
        // With both letters and digits, the letters give the column through NumberFormats and the
        // digits give the one-based row, so "B3" lands on row 2. With letters only, refRow is kept
        // as the row. Otherwise refRow becomes the column and the digits give the row, and this
        // branch is also taken when neither group matched.
        RegexMatch match = CELL_PATTERN.match(ref);
        MatchGroup letters = match.getGroups().group(1);
        MatchGroup digits = match.getGroups().group(2);
        return letters.isFound() && digits.isFound()
               ? new CellCursor(sheet, NumberFormats.lettersToNumber(letters.getText()),
                                Formats.parseIntTrimmed(digits.getText()) - 1)
               : letters.isFound()
                 ? new CellCursor(sheet, NumberFormats.lettersToNumber(letters.getText()), refRow)
                 : new CellCursor(sheet, refRow, Formats.parseIntTrimmed(digits.getText()) - 1);
    }

    /**
     * The row is checked first, so getElementAt is only reached with a row index inside the
     * collection. The column bound is that row's own cell count.
     */
    private boolean isValidCell(int row, int column) {
        return isValidRow(row) && 0 <= column && column < sheet.getRowCollection().getElementAt(row).getCells().size();
    }

    static boolean sameCell(CellCursor c1, CellCursor c2) {
        return c1.getColumn() == c2.getColumn() && c1.getRow() == c2.getRow();
    }

    private boolean isValidRow(int row) {
        return 0 <= row && row < sheet.getRowCollection().getCount();
    }

    /**
     * Object.clone is shallow, so the copy shares the same Table and only its column and row are
     * independent.
     */
    CellCursor copy() {
        return (CellCursor) cloneSelf();
    }

    /**
     * Сдвигает курсор по столбцам, если новая позиция допустима.
     */
    boolean moveColumn(int columnDelta) {
        if (this.column < 0) {
            return false;
        } else {
            int col = this.column + columnDelta;
            boolean res = isValidCell(row, col);
            if (res) {
                this.column = col;
            }
            return res;
        }

    }

    CellElement getCell() {
        return sheet.getCell(column, row);
    }

    /**
     * Сдвигает курсор по строкам, если новая строка допустима.
     */
    boolean moveRow(int rowDelta) {
        // A negative column blocks row moves too. Only the row index is checked, so the column may
        // fall outside the new row, which isValid reports.
        if (this.column < 0) {
            return false;
        } else {
            int rw = this.row + rowDelta;
            boolean res = isValidRow(rw);
            if (res) {
                this.row = rw;
            }
            return res;
        }
    }

    void setColumn(int column) {
        this.column = column;
    }

    boolean isValid() {
        return isValidCell(row, column);
    }

    boolean isFirstColumn() {
        return column == 0;
    }

    boolean isFirstRow() {
        return row == 0;
    }

    /**
     * Needs a valid row, since the last index comes from that row's cells.
     */
    boolean isLastColumn() {
        return column == sheet.getRowCollection().getElementAt(row).getCells().size() - 1;
    }

    boolean isLastRow() {
        return row == sheet.getRowCollection().getCount() - 1;
    }

    int getColumn() {
        return column;
    }

    int getRow() {
        return row;
    }

    protected Object cloneSelf() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public String toString() {
        // The column is converted to letters and the row is printed one-based, so row 4 shows as
        // 5. A column with no letter form prints a marker text instead.
        String refColumn = NumberFormats.numberToLetters(column);
        return StringUtils.format("{0}{1}", new Object[] {refColumn == null ? "!Invalid column name." : refColumn,
                                                          Integer.valueOf(row + 1)});
    }
}
