/*
 * Turns a table's cell widths into one shared grid of gaps, then reports line by line how many
 * gaps each cell covers. The constructor collects the cell boundaries of all rows once. layoutLine
 * then fills the per-line results that nextGlyph and the getters read, so it must run for a line
 * before those are used. With trimming on, widths and insets are read from copies with pending
 * changes cleared.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.IndexMap;

class LineMetrics {
    private int[] spacing;
    private int[] glyphCounts;
    private int count;
    private int cursor;
    private int lineIndex;
    private int lineStart;
    private int remaining;
    private int lineTrailing;
    private boolean isTrimming;

    LineMetrics(Table source) throws IOException {
        this(source, false);
    }

    LineMetrics(Table source, boolean preferTrailing) throws IOException {
        this.isTrimming = preferTrailing;
        buildOffsets(source);
    }

    /**
     * Counts the gaps from index on that a width of diff covers, stopping once less than 2 is
     * left. With gaps 100, 150, 50 and diff 251 it takes 100 and 150, leaves 1 and returns 2. With
     * diff 260, 10 is left after two gaps, so it also takes the 50 and returns 3.
     */
    private int countSpan(int index, int diff) {
        int count = 0;
        int remaining = diff;
        int i = index;
        while (remaining > 1 && i < this.spacing.length) {
            remaining -= this.spacing[i];
            count++;
            i++;
        }
        return count;
    }

    private CellProperties resolveNode(CellElement source) throws IOException {
        CellProperties crx = source.getAttributes();
        // clearPending runs on the copy, not on the cell's own property object.
        if (this.isTrimming && crx.hasRevision()) {
            crx = (CellProperties) crx.copy();
            crx.clearPending();
        }
        return crx;
    }

    // Collects every cell boundary of all rows and stores the gaps between neighbouring boundaries.
    private void buildOffsets(Table source) throws IOException {
        // Rows are walked from childText through getPrevious. Each row starts at its right inset
        // plus the first row's extra width, and each cell end adds a boundary; only the keys are
        // used.
        IndexMap boundaries = new IndexMap();
        int base = getLineData(source.childText()).extraWidth();
        StyledElement child = source.childText();
        while (child != null) {
            ShapeList cells = child.getStyleList();
            int lastPos = getLineData(child).rightInset() + base;
            boundaries.put(lastPos, null);
            for (CellElement cx : (Iterable<CellElement>) cells) {
                lastPos += resolveNode(cx).getWidth();
                boundaries.put(lastPos, null);
            }
            child = child.getPrevious();
        }
        // n boundary keys give n - 1 gaps, and an empty map gives none. For example, keys 0, 100,
        // 250 give gaps 100 and 150.
        this.spacing = new int[Math.max(boundaries.size() - 1, 0)];
        for (int i = 0; i < this.spacing.length; i++) {
            this.spacing[i] = boundaries.keyAt(i + 1) - boundaries.keyAt(i);
        }
    }

    private CellStyle getLineData(StyledElement source) throws IOException {
        CellStyle result = source.getProperties();
        if (this.isTrimming && result.hasRevision()) {
            result = (CellStyle) result.copy();
            result.clearPending();
        }
        return result;
    }

    void layoutLine(StyledElement line) throws IOException {
        this.cursor = 0;
        this.lineStart = getLineData(line).rightInset();
        int i = 0;
        int shift = 0;
        // Skips gaps until their sum reaches the line's inset. With gaps 100, 150, 50 and inset
        // 100, the line starts at gap 1.
        while (shift < this.lineStart && i < this.spacing.length) {
            shift += this.spacing[i];
            i++;
        }
        this.lineIndex = i;
        ShapeList cells = line.getStyleList();
        this.glyphCounts = new int[cells.size()];
        for (int index = 0; index < cells.size(); index++) {
            int step = countSpan(i, resolveNode(cells.getShape(index)).getWidth());
            this.glyphCounts[index] = step;
            i += step;
        }
        this.lineTrailing = getLineData(line).bottomInset();
        // This is the number of gaps after the line's last cell.
        this.remaining = this.spacing.length - i;
        this.count++;
    }

    int[] getOffsets() {
        return this.spacing;
    }

    /**
     * Returns the gap counts of the line's cells in order. Calling it more times than the line has
     * cells throws.
     */
    int nextGlyph() {
        int[] iArr = this.glyphCounts;
        int i = this.cursor;
        this.cursor = i + 1;
        return iArr[i];
    }

    int getLineIndex() {
        return this.lineIndex;
    }

    int getLineStart() {
        return this.lineStart;
    }

    int getRemaining() {
        return this.remaining;
    }

    int getTrailing() {
        return this.lineTrailing;
    }
}
