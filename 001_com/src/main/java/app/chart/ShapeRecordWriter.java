/*
 * Writes the bit-packed SWF shape records for a path through the shared bit writer: a move,
 * curves, straight edges, two style-change records and the end record. currentX and currentY track
 * the pen. moveTo sets them absolutely, while curveTo and lineTo add their deltas, which lets a
 * caller turn absolute points into the relative deltas that edges take.
 */
package app.chart;

import java.io.IOException;

class ShapeRecordWriter extends FontSourceHolder {
    private int currentX;
    private int currentY;

    public ShapeRecordWriter(DocumentContext source) {
        super(source);
    }

    /**
     * A style-change record with only the move-to flag set, followed by a 5-bit field width and
     * then absolute x and y in that width.
     */
    public void moveTo(int x, int y) throws IOException {
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(true, false);

        int numberOfBits = SwfBitWriter.bitsNeededFor(new int[]{x, y});
        getTableData().writeBitsValue(numberOfBits, 5, false);
        getTableData().writeSigned(x, numberOfBits, false);
        getTableData().writeSigned(y, numberOfBits, false);

        currentX = x;
        currentY = y;
    }

    /**
     * A curved edge has the edge flag set and the straight flag clear, and its four deltas are
     * control then anchor, all in one width. The 4-bit field stores width minus 2, so widths from
     * 2 to 17 fit.
     */
    public void curveTo(int deltaX1, int deltaY1, int deltaX2, int deltaY2) throws IOException {
        getTableData().writeFlag(true, false);
        getTableData().writeFlag(false, false);

        int numberOfBits = SwfBitWriter.bitsNeededFor(new int[]{deltaX1, deltaY1, deltaX2, deltaY2});
        getTableData().writeBitsValue(numberOfBits - 2, 4, false);
        getTableData().writeSigned(deltaX1, numberOfBits, false);
        getTableData().writeSigned(deltaY1, numberOfBits, false);
        getTableData().writeSigned(deltaX2, numberOfBits, false);
        getTableData().writeSigned(deltaY2, numberOfBits, false);

        // The pen moves by the control delta plus the anchor delta; from (0,0) with deltas (10,0)
        // and (0,10) it ends at (10,10).
        currentX += deltaX1 + deltaX2;
        currentY += deltaY1 + deltaY2;
    }

    public void lineTo(int deltaX, int deltaY) throws IOException {
        // A zero-length line writes nothing and leaves the pen where it was.
        if (deltaX != 0 || deltaY != 0) {
            getTableData().writeFlag(true, false);
            getTableData().writeFlag(true, false);

            int numberOfBits = SwfBitWriter.bitsNeededFor(new int[]{deltaX, deltaY});
            getTableData().writeBitsValue(numberOfBits - 2, 4, false);

            // True marks a general line that carries both deltas; otherwise one more flag says
            // whether the line is vertical. For lineTo(0, 40) the flags are general=false and
            // vertical=true, and only 40 is written.
            boolean hasHorizontal = deltaX != 0 && deltaY != 0;

            getTableData().writeFlag(hasHorizontal, false);

            if (!hasHorizontal) {
                boolean hasLinesX = deltaX == 0;
                getTableData().writeFlag(hasLinesX, false);
            }

            if (deltaX != 0) {
                getTableData().writeSigned(deltaX, numberOfBits, false);
            }

            if (deltaY != 0) {
                getTableData().writeSigned(deltaY, numberOfBits, false);
            }

            currentX += deltaX;
            currentY += deltaY;
        }
    }

    public void endShape() throws IOException {
        getTableData().writeFlag(false, false);
        getTableData().writeBitsValue(0, 5, true);
    }

    /**
     * A style-change record with only the line-style flag set, selecting line style 1 with a
     * one-bit index; that one bit matches the line-bit count ShapeWriter writes.
     */
    public void beginShapeRecord() throws IOException {
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(true, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeBitsValue(1, 1, false);
    }

    /**
     * Same form, but with the fill-style-0 flag set, so it selects fill style 1 with a one-bit
     * index.
     */
    public void endShapeRecord() throws IOException {
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(false, false);
        getTableData().writeFlag(true, false);
        getTableData().writeFlag(false, false);
        getTableData().writeBitsValue(1, 1, false);
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getCurrentY() {
        return currentY;
    }
}
