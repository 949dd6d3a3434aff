/*
 * Walks from a start cell to the cell at the same horizontal position in each following row,
 * stepping rows by -1 or +1 according to the start direction. The start cell's right edge is taken
 * as the sum of the widths up to and including it. Each advance moves one row and picks the first
 * cell whose running width reaches that edge. A row with no such cell, when adjacent to the anchor
 * row, ends the walk at the anchor's column.
 */
package com.solteto.writer;

class PositionSeeker extends CellIterator {
    private boolean done;
    private int direction;

    private double threshold;

    PositionSeeker(DirectionalCellRef start) {
        super(start);
        switch (start.getDirection()) {
            case 0:
               direction = -1; 
               break;
            case 1:
                direction = 1; 
                break;
            default:
                throwUnknownDirection();
        }
        threshold = sumWidths(cursor.getCell());
    }

    /**
     * Example: widths 100 and 200 with the cell at index 1 give 300.
     */
    private static double sumWidths(CellElement cell) {
        double x = 0;
        StyledElement dom = cell.getDocument2();
        for (int i = 0; i <= cell.indexInParent(); ++i) {
          x += dom.getStyleList().getShape(i).getShapeProperties().getWidth();
        }
        return x;
    }

    /**
     * Example: threshold 300 over widths 150, 100 and 100 is reached at index 2 (running total
     * 350). A shorter row returns false and leaves the cursor where moveRow put it.
     */
    private boolean findPosition() {
        boolean result = false;
        ShapeList toc = source.getTable().getRowCollection().getElementAt(cursor.getRow()).getCells();
        double x = 0;
        int j = 0;
        while (j < toc.size()) {
          x += toc.getShape(j).getShapeProperties().getWidth();
          result = x >= threshold;
          if (result) {
            break;
          }
          ++j;
        }
        if (result) {
          cursor = new CellCursor(toc.getShape(j));
        }
        return result;
    }

    @Override
    protected boolean advance() {
        boolean result = true;
        if (done) {
            result = false;
        } else {
            result = cursor.moveRow(direction);
            if (result) {
                result = findPosition();
                if (!result &&
            (Math.abs(cursor.getRow() - source.getAnchor().getRow()) == 1)) {
                    cursor.setColumn(0);
                    result = cursor.moveColumn(source.getAnchor().getColumn());
                    // done makes the next advance return false, so this fallback happens only
                    // once.
                    done = true;
                }
            }
        }
        return result;
    }
}
