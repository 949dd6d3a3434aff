/*
 * Builds the whole grid in the constructor: each table row gets one slot per column, and the
 * columns lie between the distinct cell boundary positions found across all rows. indexRows
 * collects the boundaries. buildSlots fills each row and copies merge-end border values.
 * computeSpacing and propagateVertical then set spans and extents. applyDecorations runs only when
 * some row did not reach across the whole grid. Afterwards the row and cell cursors let callers
 * step through the slots.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.IndexMap;
import app.chart.ListUtils;
import java.io.IOException;
import java.util.Iterator;

/**
 * Builds a grid of merged cell slots for table rendering.
 */
class ParagraphLayout {
    /**
     * Boundary positions are used as keys only, and every value is null. Column i runs from
     * keyAt(i) to keyAt(i + 1), so n boundaries make n - 1 columns.
     */
    private IndexMap offsets = new IndexMap();
    private RowList rows = new RowList();
    private Table story;
    private boolean compat;
    private boolean styled;
    private boolean horizontal;
    private boolean leftBorder;
    private boolean rightBorder;
    private boolean topBorder;
    private boolean bottomBorder;
    private boolean innerBorders;
    private boolean outerBorders;
    /**
     * Stays null unless the table style asks for a border. Without it, applyBorders copies only
     * the values from the slots above and below.
     */
    private BorderAttributes borderStyle;
    /**
     * These are the indexes read by currentSlot, moved only by reset, advanceRow, startCells and
     * advanceCell.
     */
    private int rowCursor;
    private int cellCursor;
    private boolean needsFix;
    private boolean hasDecor;
    private boolean suppressed;

    ParagraphLayout(Table story, boolean compat, boolean styled, boolean horizontal)
            throws IOException {
        this.story = story;
        this.compat = compat;
        this.styled = styled;
        this.horizontal = horizontal;
        // The order matters: getColumnCount, which sizes each row in buildSlots, comes from
        // indexRows, and spans and extents need every slot to exist.
        indexRows();
        buildSlots();
        computeSpacing();
        propagateVertical();
        if (hasDecor) applyDecorations();
    }

    private int widthBetween(int start, int count) {
        return columnOffset(start + count) - columnOffset(start);
    }

    /**
     * A row's first boundary is its childText layout width plus its style's right inset.
     * offsetOfCell adds the widths of the first count cells.
     */
    private static int startOf(StyledElement row) {
        CellStyle style = row.getProperties();
        return row.childText().getLayoutWidth() + style.rightInset();
    }

    private static int offsetOfCell(StyledElement row, int count) {
        int pos = startOf(row);
        ShapeList cells = row.getStyleList();
        for (int i = 0; i < count; i++)
            pos += cells.getShape(i).getAttributes().getWidth();
        return pos;
    }

    /**
     * Pads the columns before the row's start and from its end onward with blank slots. Example:
     * boundaries 0, 100, 300 and 400 with a row from 100 to 300 pad columns 0 and 2 and set both
     * flags.
     */
    private void fillRowSlots(LineSlots line) {
        int rowStart = startOf(line.getRow());
        int startIdx = offsets.indexOf(rowStart);
        for (int i = 0; i < startIdx; i++) line.getSlots()[i] = Slot.blank();

        int after = offsetOfCell(line.getRow(), line.getRow().getStyleList().size());
        int afterIdx = offsets.indexOf(after);
        for (int i = afterIdx; i < getColumnCount(); i++) line.getSlots()[i] = Slot.blank();

        if (startIdx > 0 || afterIdx < getColumnCount()) {
            needsFix = true;
            hasDecor = true;
        }
    }

    /**
     * Only pad slots take part, and the return value lets applyDecorations stop at the first real
     * cell. A pad copies 3130 of the slot above into 3110 and 3110 of the slot below into 3130.
     * With borderStyle it does the same with 3140 and 3120 of its side neighbours. Where nothing
     * was copied, it applies borderStyle under the edge flags on outer rows or columns,
     * innerBorders between rows and outerBorders between columns.
     */
    private boolean applyBorders(Slot slot, int row, int col) {
        boolean owned = slot.isOwned();
        if (owned) {
            CellProperties props = slot.getProps();
            boolean topRow = row == 0;
            boolean bottomRow = row == rows.size() - 1;
            boolean top = !topRow
                    && copyIfPresent(props, 3110, rows.rowAt(row - 1).getSlots()[col].getProps(), 3130);
            boolean bottom = !bottomRow
                    && copyIfPresent(props, 3130, rows.rowAt(row + 1).getSlots()[col].getProps(), 3110);

            if (borderStyle != null) {
                if ((topRow && topBorder) || (!topRow && innerBorders && !top))
                    props.setBorderLeft(borderStyle);
                if ((bottomRow && bottomBorder) || (!bottomRow && innerBorders && !bottom))
                    props.setBorderBottom(borderStyle);

                boolean firstCol = col == 0;
                boolean lastCol = col == getColumnCount() - 1;
                boolean left = !firstCol
                        && copyIfPresent(props, 3120,
                                rows.rowAt(row).getSlots()[col - 1].getProps(), 3140);
                boolean right = !lastCol
                        && copyIfPresent(props, 3140,
                                rows.rowAt(row).getSlots()[col + 1].getProps(), 3120);

                if ((firstCol && leftBorder) || (!firstCol && outerBorders && !left))
                    props.setBorderRight(borderStyle);
                if ((lastCol && rightBorder) || (!lastCol && outerBorders && !right))
                    props.setBorderTopTwo(borderStyle);
            }
        }
        return owned;
    }

    /**
     * applyBorders sets borderStyle on a side only where this returned false. A null source value
     * leaves the target untouched.
     */
    private static boolean copyIfPresent(CellProperties target, int targetProp,
            CellProperties source, int sourceProp) {
        Object value = source.getValue(sourceProp);
        boolean present = value != null;
        if (present) target.setValue(targetProp, value);
        return present;
    }

    /**
     * Finds the cell that starts exactly at position. Example: start 0 with widths 100 and 200
     * gives the second cell for 100, and null for 150 or for any position before the start.
     */
    private static CellElement cellAt(StyledElement row, int position) {
        int pos = startOf(row);
        if (pos > position) return null;
        ShapeList cells = row.getStyleList();
        for (Iterator it = cells.iterator(); it.hasNext();) {
            CellElement cell = (CellElement) it.next();
            if (pos == position) return cell;
            pos += cell.getAttributes().getWidth();
        }
        return null;
    }

    /**
     * compat governs properties 3110 to 3160 and horizontal governs 3070 to 3100.
     */
    private void copyProperty(CellProperties target, CellElement source, int property) {
        copyPropertyIf(compat, target, source, property);
    }

    private static void copyPropertyIf(boolean useValue, CellProperties target,
            CellElement source, int property) {
        // A null result leaves the slot's own value in place.
        Object val = useValue ? source.getEffectiveValue(property) : source.getDirectValue(property);
        if (val != null) target.setValue(property, val);
    }

    private void copyOtherProperty(CellProperties target, CellElement source, int property) {
        copyPropertyIf(horizontal, target, source, property);
    }

    /**
     * Walks from story.childText() through getPrevious, adding each row's start and every running
     * cell end as a boundary.
     */
    private void indexRows() {
        StyledElement row = story.childText();
        while (row != null) {
            int pos = startOf(row);
            offsets.put(pos, null);
            Iterator it = row.getStyleList().iterator();
            while (it.hasNext()) {
                CellElement cell = (CellElement) it.next();
                pos += cell.getAttributes().getWidth();
                offsets.put(pos, null);
            }
            row = row.getPrevious();
        }
    }

    private void buildSlots() throws IOException {
        StyledElementList rowList = story.getRowCollection();
        int rowCount = rowList.getCount();

        for (int r = 0; r < rowCount; r++) {
            LineSlots line = new LineSlots(getColumnCount(), rowList.getElementAt(r));
            ListUtils.add(rows, line);
            fillRowSlots(line);

            ShapeList cells = line.getRow().getStyleList();
            int cellCount = cells.size();

            for (int c = 0; c < cellCount; c++) {
                CellElement cell = cells.getShape(c);
                CellProperties props = cell.getAttributes();
                int span = props.getWidth();
                // A zero-width cell marked isFirstInRow gets no slot.
                if (props.isFirstInRow() && span == 0) continue;

                Slot slot = Slot.wrap(props, cell);
                int pos = offsetOfCell(line.getRow(), c);
                int startIdx = offsets.indexOf(pos);
                int endIdx = offsets.indexOf(pos + span);
                line.getSlots()[startIdx] = slot;

                CellElement hBottom = cell;
                // Span 1 starts a horizontal merge. The following run of span-2 cells ends at
                // hBottom, whose 3140 the slot takes.
                if (props.getSpan() == 1) {
                    int next = c + 1;
                    while (next < cellCount) {
                        CellElement nextCell = cells.getShape(next);
                        if (nextCell.getAttributes().getSpan() != 2) break;
                        hBottom = nextCell;
                        next++;
                    }
                }

                CellElement vBottom = cell;
                // verticalMerge 1 starts a vertical merge continued by verticalMerge 2 cells at
                // the same position in later rows. The last of them supplies 3130.
                if (props.getVerticalMerge() == 1) {
                    int next = r + 1;
                    while (next < rowCount) {
                        CellElement nextCell = cellAt(rowList.getElementAt(next), pos);
                        if (nextCell == null || nextCell.getAttributes().getVerticalMerge() != 2)
                            break;
                        vBottom = nextCell;
                        next++;
                    }
                }

                CellProperties slotProps = slot.getProps();
                copyProperty(slotProps, cell, 3110);
                copyProperty(slotProps, cell, 3120);
                copyProperty(slotProps, vBottom, 3130);
                copyProperty(slotProps, hBottom, 3140);
                copyProperty(slotProps, cell, 3150);
                copyProperty(slotProps, cell, 3160);
                copyOtherProperty(slotProps, cell, 3070);
                copyOtherProperty(slotProps, cell, 3090);
                copyOtherProperty(slotProps, cell, 3080);
                copyOtherProperty(slotProps, cell, 3100);

                // Example: a 300-wide cell over boundaries 0, 100 and 300 fills slot 0 with the
                // cell and slot 1 with a continuation, and sets needsFix.
                for (int i = startIdx + 1; i < endIdx; i++)
                    line.getSlots()[i] = Slot.wrapWithCopy(slotProps, cell);
                if (endIdx - startIdx > 1) needsFix = true;
            }
        }
    }

    /**
     * Scans each row right to left and counts continuation slots into the next start slot to their
     * left. Example: spans 1, 2, 2 over boundaries 0, 100, 150 and 300 give slot 0 span 3 and
     * width 300.
     */
    private void computeSpacing() {
        for (int r = 0; r < rows.size(); r++) {
            int span = 1;
            for (int c = getColumnCount() - 1; c >= 0; c--) {
                Slot s = rows.rowAt(r).getSlots()[c];
                switch (s.getProps().getSpan()) {
                case 0:
                case 1:
                    s.getProps().setWidth(widthBetween(c, span));
                    s.setSpan(span);
                    span = 1;
                    break;
                case 2:
                    span++;
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Works the same way bottom-up per column: a slot with verticalMerge 0 or 1 gets an extent of
     * itself plus the continuation slots below it.
     */
    private void propagateVertical() {
        for (int c = 0; c < getColumnCount(); c++) {
            int span = 1;
            for (int r = rows.size() - 1; r >= 0; r--) {
                Slot s = rows.rowAt(r).getSlots()[c];
                switch (s.getProps().getVerticalMerge()) {
                case 0:
                case 1:
                    s.setExtent(span);
                    span = 1;
                    break;
                case 2:
                    span++;
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Table flags come from story.childText()'s style, and only when styled. Pads in each row are
     * then walked from both ends.
     */
    private void applyDecorations() {
        if (styled) {
            CellStyle style = story.childText().getProperties();
            leftBorder = style.isSet(4060);
            rightBorder = style.isSet(4080);
            topBorder = style.isSet(4050);
            bottomBorder = style.isSet(4070);
            innerBorders = style.isSet(4090);
            outerBorders = style.isSet(4100);
            boolean needsBorder = leftBorder || rightBorder || topBorder || bottomBorder
                    || innerBorders || outerBorders;
            borderStyle = needsBorder ? new BorderAttributes(0, 0, ArgbColor.TRANSPARENT) : null;
        }
        for (int r = 0; r < rows.size(); r++) {
            LineSlots line = rows.rowAt(r);
            for (int c = 0; applyBorders(line.getSlots()[c], r, c); c++) {}
            for (int c = getColumnCount() - 1; applyBorders(line.getSlots()[c], r, c); c--) {}
        }
    }

    /**
     * Gives the width of one column, not its start position.
     */
    int positionOf(int column) {
        return widthBetween(column, 1);
    }

    void reset() {
        rowCursor = 0;
    }

    void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    int columnOffset(int column) {
        return offsets.keyAt(column);
    }

    void advanceRow() {
        rowCursor++;
    }

    /**
     * cellCursor starts at -1 so advanceCell lands on the first slot not marked isFirstInRow.
     * advanceCell stops when currentSlot is null.
     */
    void startCells() {
        cellCursor = -1;
        advanceCell();
    }

    void advanceCell() {
        do {
            cellCursor++;
        } while (currentSlot() != null && currentSlot().getProps().isFirstInRow());
    }

    int[] allPositions() {
        int[] positions = new int[offsets.size() - 1];
        for (int i = 0; i < positions.length; i++) positions[i] = positionOf(i);
        return positions;
    }

    Table getStory() {
        return story;
    }

    int getColumnCount() {
        return offsets.size() - 1;
    }

    int totalWidth() {
        return widthBetween(0, getColumnCount());
    }

    /**
     * Returns null past the last row, and currentSlot also returns null past the last column,
     * which ends cursor walks.
     */
    LineSlots currentRow() {
        return rowCursor < rows.size() ? rows.rowAt(rowCursor) : null;
    }

    Slot currentSlot() {
        return currentRow() != null && cellCursor < getColumnCount()
                ? currentRow().getSlots()[cellCursor] : null;
    }

    boolean needsFixup() {
        return needsFix;
    }

    boolean isSuppressed() {
        return suppressed;
    }
}
