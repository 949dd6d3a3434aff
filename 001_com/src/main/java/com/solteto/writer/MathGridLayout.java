/*
 * Arranges TableRow children into a grid. layoutChildren lays out and measures every cell, so that
 * each column keeps its widest parts to the left and right of an alignment point, and then lets
 * each row place its cells. layout sums the column widths and stacks the rows downwards.
 * rowSpacing is the gap between columns and columnSpacing the gap between rows.
 */
package com.solteto.writer;

import java.util.Iterator;

import app.chart.AffineMatrix;
import app.chart.FloatRect;
import app.chart.Units;

class MathGridLayout extends Box {
    /**
     * This array and columnHeights hold, for each column, the widest part of any cell to the right
     * and to the left of its alignment point.
     */
    private float[] columnDepths;

    private float[] columnHeights;

    /**
     * Holds each column's width, wide enough for both of its widest parts; measureCell only ever
     * raises these values.
     */
    private float[] columnWidths;

    private float columnSpacing;

    private float rowSpacing;

    private int columnCount;

    MathGridLayout(RunElement context) {
        // The parameter properties must be a TableElement, and its cell count sets the column
        // count.
        this(context, ((TableElement) context.getParamProps()).getCells().size());
    }

    MathGridLayout(RunElement context, int columnCount) {
        super(context);
        this.columnCount = columnCount;
        this.columnWidths = new float[this.columnCount];
        this.columnDepths = new float[this.columnCount];
        this.columnHeights = new float[this.columnCount];
        this.rowSpacing = computeRowSpacing(context);
        this.columnSpacing = computeColumnSpacing(context);
    }

    private static float computeRowSpacing(RunElement context) {
        float space;

        if (context.getParamProps().getKind() != 19) {
            space = context.getRunPropsRaw().getFontSize();
        } else {
            TableElement mpp = (TableElement) context.getParamProps();
            int ze = context.getRunPropsRaw().getFontSize();
            // Rule 1 gives 1.5 font sizes (size 12 gives 18) and rule 2 gives two. Rule 3 converts
            // the table's column spacing from twentieths, and rule 4 takes half of that value in
            // font sizes, so value 3 at size 12 gives 18.
            switch (mpp.getRowSpacing()) {
                case 1:
                    space = ze * 1.5f;
                    break;
                case 2:
                    space = 2f * ze;
                    break;
                case 3:
                    space = (float) Units.twentiethsToPoints(mpp.getColumnSpacing());
                    break;
                case 4:
                    space = mpp.getColumnSpacing() * ze / 2f;
                    break;
                default:
                    space = ze;
                    break;
            }
        }
        return space;
    }

    private static float computeColumnSpacing(RunElement context) {
        int kind = 0;
        float value;

        switch (context.getParamProps().getKind()) {
            case 1:
                kind = 1;
                value = 0f;
                break;
            case 9: {
                SpacingProps spacing = (SpacingProps) context.getParamProps();
                kind = spacing.getLeftSpace();
                value = spacing.getRightSpace();
                break;
            }
            case 10: {
                OverscriptElement modeProps = (OverscriptElement) context.getParamProps();
                if (modeProps.getColumnSpan() != 0 && modeProps.getColumnSpan() != 2) {
                    value = 0f;
                    break;
                }
                value = 0f;
                kind = 1;
                break;
            }
            case 19:
                TableElement mpp = (TableElement) context.getParamProps();
                kind = mpp.getFrameSpacing();
                value = mpp.getFrameLines();
                break;
            default:
                value = 0f;
                break;
        }

        float ze = context.getRunPropsRaw().getFontSize();
        float space;
        // Rule 1 gives half the font size, rule 2 one font size and rule 3 a converted twentieths
        // value. Rule 4 gives value/2 - 1 font sizes, so value 6 at size 10 gives 20, and any
        // other rule gives 0.
        switch (kind) {
            default:
                space = 0f;
                break;
            case 1:
                space = ze * 0.5f;
                break;
            case 2:
                space = ze;
                break;
            case 3:
                space = (float) Units.pointsFromTwentieths(value);
                break;
            case 4:
                space = ((value / 2f) - 1f) * ze;
                break;
        }
        return space;
    }

    private void applyAlignment() {
        if (getContext().getParamProps().getKind() == 19
                || getContext().getParamProps().getKind() == 9) {
            int alignment = (Integer) getContext().getParamProps().getValueOrDefault(MathProperties.PROP_ALIGNMENT);
            switch (alignment) {
                case 1:
                    // Alignment 1 uses the last row's axis within the grid, so height 30 with a
                    // last row of height 10 and axis 4 gives 24; this needs at least one row.
                    Box lastCell = (Box) getChildren().get(getChildren().size() - 1);
                    setAxis(bounds.getHeight() - (lastCell.bounds.getHeight() - lastCell.getAxis()));
                    break;
                case 0:
                    setAxis(((Box) getChildren().get(0)).getAxis());
                    break;
                default:
                    break;
            }
        }
    }

    float getColumnWidth(int index) {
        return columnWidths[index];
    }

    @Override
    void layout() {
        layoutChildren();
        float width = bounds.getWidth();

        // Adds each column width plus one rowSpacing between neighbours, so widths 10, 20 and 30
        // with spacing 2 add 64.
        for (int i = 0; i < columnCount; i++) {
            float columnWidth = columnWidths[i];
            width += columnWidth + (i < columnCount - 1 ? getRowSpacing() : 0f);
        }

        float height = bounds.getHeight();

        for (int i = 0; i < getChildren().size(); i++) {
            Box row = (Box) getChildren().get(i);

            getDrawing().add(row.getDrawing());

            if (row.getDrawing().getResources() == null) {
                row.getDrawing().setResources(new AffineMatrix());
            }

            // Each row starts below the earlier rows plus columnSpacing, so heights 10 and 12 with
            // gap 3 put row two at 13 and end the grid at 25.
            float spacingY = height + (i > 0 ? columnSpacing : 0f);

            row.getDrawing().getResources().translate(0f, spacingY, 1);
            height = row.bounds.getHeight() + spacingY;
        }

        // Bounds are replaced before applyAlignment, because it reads the final height.
        bounds = new FloatRect(bounds.getX(), bounds.getY(), width, height);

        addBackground();
        applyAlignment();
    }

    void setRowSpacing(float rowSpacing) {
        this.rowSpacing = rowSpacing;
    }

    void measureCell(Box cell, int index) {
        // A NaN minimum spacing splits the cell at its middle; otherwise minSpacing is the part
        // left of the alignment point and the rest lies to its right.
        if (Float.isNaN(cell.getMinSpacing())) {
            columnHeights[index] = Math.max(columnHeights[index], cell.bounds.getWidth() / 2f);
            columnDepths[index] = Math.max(columnDepths[index], cell.bounds.getWidth() / 2f);
        } else {
            columnHeights[index] = Math.max(columnHeights[index], cell.getMinSpacing());
            columnDepths[index] = Math.max(columnDepths[index], cell.bounds.getWidth() - cell.getMinSpacing());
        }
        // The widest parts may come from different cells, so an unsplit cell of width 10 and a
        // cell of width 8 split at 6 give 6 + 5 = 11.
        columnWidths[index] = Math.max(columnWidths[index], columnHeights[index] + columnDepths[index]);
    }

    float getColumnHeight(int index) {
        return columnHeights[index];
    }

    @Override
    void layoutChildren() {
        // Doing this in two passes lets a wide cell in a later row widen its column before any
        // earlier row is placed.
        for (Iterator iterator = getChildren().iterator(); iterator.hasNext(); ) {
            ((TableRow) iterator.next()).layoutChildren();
        }

        for (Iterator iterator = getChildren().iterator(); iterator.hasNext(); ) {
            ((TableRow) iterator.next()).layout();
        }
    }

    float getRowSpacing() {
        return rowSpacing;
    }

    float getColumnSpacing() {
        return columnSpacing;
    }

    int getColumnCount() {
        return columnCount;
    }
}
