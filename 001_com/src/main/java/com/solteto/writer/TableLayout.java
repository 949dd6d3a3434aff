/*
 * Computes column widths for one row's LineLayout in the order layout runs. measureColumns takes
 * each column's natural and current widths from single-column segments and collects spanning
 * segments in lines. distributeSpans widens the columns under each spanning segment, updateTotals
 * sums the columns into maxWidth and minWidth, and assignSpanWidths allocates final widths and
 * stores each segment's span. State is kept in the LineLayout fields these static methods share;
 * ColumnInfo holds measured values in leftEdge, natural and current, and working values in
 * rightEdge, extra and stretch.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;

class TableLayout {

    private LineLayout layoutTable;

    TableLayout(TextBlock row) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.layoutTable = new LineLayout(row);
    }

    /**
     * A segment spanning one column or less reports that column's minimum. A wider one sums the
     * minimum of every column it covers, so width 3 at order 2 adds columns 2, 3 and 4.
     */
    private static int sumSpanMinimum(LineLayout cl, Segment ce) {
        int w = 0;
        if (1 >= ce.width) {
            return cl.getColumn(ce.order).minimum;
        } else {
            for(int i = 0; i < ce.width; ++i) {
                w += cl.getColumn(ce.order + i).minimum;
            }

            return w;
        }
    }

    /**
     * The minWidth left by distributeSpans becomes a floor for the summed stretch, baseOffset is
     * added to both totals, and a line width in points with a value raises maxWidth and fixes
     * minWidth to it. Example: extras 100 and 200, stretches 50 and 80, floor 150 and offset 10
     * give 310 and 160; a points line width of 400 makes both 400.
     */
    private static void updateTotals(TableLayout h, LineLayout cl) {
        int desiredMinimumWidth = cl.minWidth;
        cl.maxWidth = 0;
        cl.minWidth = 0;

        for(int index = 0; index < cl.getColumnCount(); ++index) {
            ColumnInfo cc = cl.getColumn(index);
            cl.maxWidth += cc.extra;
            cl.minWidth += cc.stretch;
        }

        cl.minWidth = Math.max(cl.minWidth, desiredMinimumWidth);
        int pad = cl.baseOffset;
        cl.maxWidth += pad;
        cl.minWidth += pad;
        WidthValue lineWidth = cl.lineInfo;

        if(lineWidth.isPoints() && lineWidth.hasValue()) {
            cl.maxWidth = Math.max(cl.maxWidth, lineWidth.getRawValue());
            cl.minWidth = cl.maxWidth;
        }
    }

    private static void measureColumns(LineLayout cl) {
        cl.lines = new ArrayList();
        boolean hascolwidth = true;

        for(int index = 0; index < cl.getColumnCount(); ++index) {
            ColumnInfo cc = cl.getColumn(index);
            Segment col = null;
            Segment ff = null;

            for(int i = 0; i < cl.getLineCount(); ++i) {
                Segment ce = cl.getSegment(i, -index);
                // Segments with hasFormat set are ignored. Any other present segment lifts the
                // column's natural and current widths to at least 20.
                if (ce != null && !ce.hasFormat) {
                    cc.natural = Math.max(cc.natural, 20);
                    cc.current = Math.max(cc.current, 20);
                    // Only single-column segments set a column directly: natural takes the largest
                    // minWidth and current the largest maxWidth, with col remembering the segment
                    // that gave current.
                    if (1 >= ce.width) {
                        cc.natural = Math.max(ce.minWidth, cc.natural);
                        if (ce.maxWidth > cc.current) {
                            cc.current = ce.maxWidth;
                            col = ce;
                        }

                        WidthValue cw = ce.alignment;
                        // Stated widths above 31680 are capped there, and negative ones become
                        // AUTO, before their type is checked.
                        if (cw.getRawValue() > 31680) {
                            cw = WidthValue.fromTwips(31680);
                        }

                        if (cw.getRawValue() < 0) {
                            cw = WidthValue.AUTO;
                        }

                        switch(cw.getType()) {
                            case 2:
                                // A type 2 width marks the layout dirty, a flag assignSpanWidths
                                // passes to the allocator. The column takes it over a leftEdge
                                // that is not a percent, or over a smaller one.
                                cl.dirty = true;
                                if (cw.getRawValue() > 0 && (!cc.leftEdge.isPercent() || cw.getRawValue() > cc.leftEdge.getRawValue())) {
                                    cc.leftEdge = cw;
                                }
                                break;
                            case 3:
                                // A type 3 width counts only when the column has no percent width.
                                // It is raised to cover the padding, where each side takes half
                                // its margin or its pad, whichever is larger. Example: raw 40,
                                // leftMargin 60, leftPad 20, rightMargin 40 and rightPad 25 give
                                // 30 plus 25, so 55.
                                if (cw.getRawValue() > 0 && !cc.leftEdge.isPercent()) {
                                    int sw = Math.max(cw.getRawValue(), Math.max(ce.leftMargin / 2, ce.leftPad) + Math.max(ce.rightMargin / 2, ce.rightPad));
                                    // It replaces the column's width when that width is not in
                                    // points, when it is larger, or when it is equal and comes
                                    // from the segment that set current; ff remembers which
                                    // segment set it.
                                    if (!cc.leftEdge.isPoints() || sw > cc.leftEdge.getRawValue() || sw == cc.leftEdge.getRawValue() && col == ce) {
                                        cc.leftEdge = WidthValue.fromTwips(sw);
                                        ff = ce;
                                    }
                                }
                        }
                    } else {
                        // Segments spanning several columns are left for distributeSpans.
                        ListUtils.add(cl.lines, ce);
                    }
                }
            }

            // A points width narrower than the widest content is dropped to AUTO, unless it came
            // from the same segment as that content.
            if (cc.leftEdge.isPoints() && cc.leftEdge.getRawValue() < cc.current && col != ff) {
                cc.leftEdge = WidthValue.AUTO;
            }

            // From here, current is at least natural and at least any surviving points width.
            cc.current = Math.max(cc.current, cc.natural);
            if (cc.leftEdge.isPoints() && cc.leftEdge.getRawValue() > cc.current) {
                cc.current = cc.leftEdge.getRawValue();
            }

            if (!cc.leftEdge.isPoints() || cc.leftEdge.getRawValue() <= 0) {
                hascolwidth = false;
            }
        }

        // hascolwidth stays true only if every column has a positive points width. In that case
        // each column is brought to at least that width and its natural width.
        if (hascolwidth) {
            for(int index = 0; index < cl.getColumnCount(); ++index) {
                ColumnInfo cc = cl.getColumn(index);
                cc.current = Math.max(cc.current, cc.leftEdge.getRawValue());
                cc.current = Math.max(cc.current, cc.natural);
            }
        }

    }

    /**
     * Runs only when the span's required size exceeds what its columns already give. Each column
     * gets a share of distribSize in proportion to its leftEdge weight, never less than its extra,
     * and the used weight and size are subtracted so later columns split the rest. Example:
     * weights 300 and 100, size 800 and extras of 100 give 600, then 200.
     */
    private static void distributeByWeight(LineLayout cl, int start, int end, int availWidth, int distribSize, int weightSum) {
        if (distribSize > availWidth) {
            while(weightSum > 0 && start < end) {
                ColumnInfo cc = cl.getColumn(start);
                int viewportwidth = cc.leftEdge.getRawValue() * distribSize / weightSum;
                int rymdvarde = Math.max(cc.extra, viewportwidth);
                weightSum -= cc.leftEdge.getRawValue();
                distribSize -= rymdvarde;
                cc.extra = rymdvarde;
                ++start;
            }
        }

    }

    /**
     * Runs only when the span needs more than its columns' summed extras. Columns with a points
     * width first take at least that width, stopping once the summed points widths exceed what is
     * available. The remaining columns then share the rest in proportion to stretch, each at least
     * its extra and at most its extra plus the shortfall.
     */
    private static void distributeFixedThenStretch(LineLayout cl, int start, int end, int nullWidth, int totalStretch, int availWidth, int totalSize) {
        if (availWidth > nullWidth) {
            for(int index = start; totalStretch >= 0 && index < end; ++index) {
                ColumnInfo cc = cl.getColumn(index);
                if (cc.leftEdge.isPoints()) {
                    if (totalSize > availWidth) {
                        break;
                    }

                    int extravalue = Math.max(cc.extra, cc.leftEdge.getRawValue());
                    totalSize -= cc.leftEdge.getRawValue();
                    nullWidth -= cc.extra;
                    totalStretch -= cc.stretch;
                    availWidth -= extravalue;
                    cc.extra = extravalue;
                }
            }

            // Example: 300 available, extras 100 and 100, stretches 50 and 150. The first share of
            // 75 is kept at 100, and the second column gets all 200 that are left, for 300 in
            // total.
            while(start < end && totalStretch >= 0 && nullWidth < availWidth) {
                ColumnInfo cc = cl.getColumn(start);
                if (!cc.leftEdge.isPoints()) {
                    if (availWidth < totalSize) {
                        return;
                    }

                    float num = 0.0F;
                    if (totalStretch != 0) {
                        num = (float)availWidth * cc.stretch / (float)totalStretch;
                    } else {
                        num = (float)availWidth;
                    }

                    int viewportwidth = Math.max(cc.extra, (int)num);
                    int cs = cc.extra + (availWidth - nullWidth);
                    viewportwidth = Math.min(cs, viewportwidth);
                    totalStretch -= cc.stretch;
                    nullWidth -= cc.extra;
                    availWidth -= viewportwidth;
                    cc.extra = viewportwidth;
                }

                ++start;
            }
        }

    }

    /**
     * Applies only when the span's value is at least the percent already on its columns and cell,
     * which is ScanState's fit, is false; otherwise the span's width becomes AUTO.
     */
    private static void applyPercentWidth(LineLayout cl, Segment ce, int start, int end, int stretchSum, int totalStretch, boolean cell, int totalHeight, int[] y) {
        int totalPercent = 0;
        if (ce.alignment.getRawValue() >= totalHeight && !cell) {
            stretchSum = Math.max(totalStretch, stretchSum);
            // y[0] keeps the largest table width any span needs: stretchSum times 5000 divided by
            // the span's raw value, rounded up. So 1000 over a raw value of 2500 needs 2000.
            float cs = (float)stretchSum * 100.0F * 50.0F;
            float y1 = cs / (float)ce.alignment.getRawValue();
            y[0] = Math.max(y[0], (int)Math.ceil((double)y1));
            int rymdvarde = ce.alignment.getRawValue() - totalHeight;
            int index = start;

            while(true) {
                if (index >= end) {
                    // The leftover value is spread over the columns without a percent width in
                    // proportion to stretch. Each gets a type 2 width of its integer share, or
                    // AUTO when the share is 0.
                    while(start < end && totalPercent > 0) {
                        ColumnInfo cc = cl.getColumn(start);
                        if (cc.rightEdge.isPercent()) {
                            ++start;
                        } else {
                            float viewportwidth = (float)rymdvarde * cc.stretch / (float)totalPercent;
                            int cellwidth = (int)viewportwidth;
                            totalPercent -= cc.stretch;
                            rymdvarde -= cellwidth;
                            if (cellwidth > 0) {
                                cc.rightEdge = WidthValue.of(2, cellwidth);
                            } else {
                                cc.rightEdge = WidthValue.AUTO;
                            }

                            ++start;
                        }
                    }
                    break;
                }

                ColumnInfo cc = cl.getColumn(index);
                if (!cc.rightEdge.isPercent()) {
                    totalPercent += cc.stretch;
                }

                ++index;
            }
        } else {
            ce.alignment = WidthValue.AUTO;
        }

    }

    /**
     * Gathers totals for the columns under a spanning segment into cis. right and bottom start at
     * the segment's minWidth and maxWidth, and left and top sum the columns' extra and stretch. y
     * sums type 2 and percent widths, and x sums type 3 widths with a value. The loop stops at the
     * last column even if the span runs past it.
     */
    private static void scanSpan(LineLayout cl, Segment ce, ScanState cis) {
        cis.reset();
        cis.right = ce.minWidth + 0;
        cis.bottom = ce.maxWidth + 0;
        int colCount = cl.getColumnCount();
        int index = ce.order;

        for(int i = ce.width; index < colCount && i > 0; --i) {
            ColumnInfo cc = cl.getColumn(index);
            // dirty records a type 1 column, and wrap is cleared by every column that is not type
            // 3 with a value. A type 3 width without a value falls through to the default branch.
            switch(cc.leftEdge.getType()) {
                case 1:
                    cis.dirty = true;
                    accumulateColumn(cc, cis);
                    break;
                case 2:
                    cis.y += cc.leftEdge.getRawValue();
                    cis.wrap = false;
                    break;
                case 3:
                    if (cc.leftEdge.hasValue()) {
                        cis.x += cc.leftEdge.getRawValue();
                        cis.fit = false;
                        break;
                    }
                default:
                    accumulateColumn(cc, cis);
            }

            cis.left += cc.extra;
            cis.top += cc.stretch;
            ++index;
            cis.right -= 0;
            cis.bottom -= 0;
        }

    }

    /**
     * A column without a percent working width is reset to AUTO and clears fit; a column with one
     * adds it to y.
     */
    private static void accumulateColumn(ColumnInfo cc, ScanState cis) {
        if (!cc.rightEdge.isPercent()) {
            cc.rightEdge = WidthValue.AUTO;
            cis.fit = false;
        } else {
            cis.y += cc.rightEdge.getRawValue();
        }

        cis.wrap = false;
    }

    /**
     * Spanning segments are handled in sorted order, each on columns already widened by earlier
     * ones, after resetColumns refreshes the working values.
     */
    private static void distributeSpans(LineLayout cl) {
        resetColumns(cl);
        Collections.sort(cl.lines);
        ScanState cis = new ScanState();
        int oldheight = 0;

        for(int index = 0; index < cl.lines.size(); ++index) {
            Segment ce = (Segment)cl.lines.get(index);
            // A zero width is treated as no stated width.
            if (ce.alignment.getRawValue() == 0) {
                ce.alignment = WidthValue.AUTO;
            }

            int start = ce.order;
            int end = ce.width + start;
            scanSpan(cl, ce, cis);
            if (ce.alignment.isPercent()) {
                // oldheight carries the largest required table width from one segment to the next
                // through the one-element array.
                int[] yref = new int[] { oldheight };
                applyPercentWidth(cl, ce, start, end, cis.bottom, cis.top, cis.fit, cis.y, yref);
                oldheight = yref[0];
            }

            // When wrap survives the scan, the span is spread by type 3 weights; otherwise a type
            // 1 column sends it to distributeFixedThenStretch.
            if (cis.wrap) {
                distributeByWeight(cl, start, end, cis.left, cis.right, cis.x);
            } else if (cis.dirty) {
                distributeFixedThenStretch(cl, start, end, cis.left, cis.top, cis.right, cis.x);
            }

            int index2;
            // After a percent span, each column updates its current. Otherwise, when the span's
            // maxWidth exceeds the summed stretch, stretch grows in proportion with each column
            // keeping at least its old value. Example: 500 over stretches 50 and 150 gives 125,
            // then 375.
            if (ce.alignment.isPercent()) {
                for(index2 = start; index2 < end; ++index2) {
                    ColumnInfo cc = cl.getColumn(index2);
                    cc.updateCurrent();
                }
            } else if (cis.bottom > cis.top) {
                for(index2 = start; cis.top >= 0 && index2 < end; ++index2) {
                    ColumnInfo cc = cl.getColumn(index2);
                    float num = 0.0F;
                    if (cis.top != 0) {
                        num = (float)cis.bottom * cc.stretch / (float)cis.top;
                    } else {
                        num = (float)cis.bottom;
                    }

                    int viewportwidth = Math.max(cc.stretch, (int)num);
                    cis.top -= cc.stretch;
                    cis.bottom -= viewportwidth;
                    cc.stretch = viewportwidth;
                }
            }
        }

        // The percent-derived table width, capped at 31680, is left in minWidth for updateTotals
        // to use as a floor.
        cl.minWidth = Math.min(oldheight, 31680);
    }

    /**
     * Needs the totals from updateTotals, and the allocator receives the dirty flag that type 2
     * widths set. Each segment's span then becomes the summed minimum of its columns, capped at
     * 31680.
     */
    private static void assignSpanWidths(LineLayout cl) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int width = cl.computeWidth(cl.maxWidth, cl.minWidth);
        ColumnWidthAllocator sd = new ColumnWidthAllocator();
        sd.allocate(cl, cl.dirty, width);

        for(int i = 0; i < cl.getLineCount(); ++i) {
            for(int index = 0; index < cl.getColumnCount(); ++index) {
                Segment ce = cl.getSegment(i, -index);
                if (ce != null) {
                    ce.span = sumSpanMinimum(cl, ce);
                    ce.span = Math.min(ce.span, 31680);
                }
            }
        }

    }

    /**
     * Copies each column's measured values into the working fields that distributeSpans changes,
     * so a repeated layout starts from the measurements.
     */
    private static void resetColumns(LineLayout cl) {
        int colCount = cl.getColumnCount();

        for(int index = 0; index < colCount; ++index) {
            ColumnInfo cc = cl.getColumn(index);
            cc.rightEdge = cc.leftEdge;
            cc.extra = cc.natural;
            cc.stretch = cc.current;
        }

    }

    /**
     * Returns the layout's column count; getRow returns the column at that index.
     */
    int getRowCount() {
        return this.layoutTable.getColumnCount();
    }

    ColumnInfo getRow(int index) {
        return this.layoutTable.getColumn(index);
    }

    /**
     * getWidth reports maxWidth and getHeight reports minWidth, as computed by the last layout.
     */
    int getWidth() {
        return this.layoutTable.maxWidth;
    }

    int getHeight() {
        return this.layoutTable.minWidth;
    }

    void layout() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        measureColumns(this.layoutTable);
        distributeSpans(this.layoutTable);
        updateTotals(this, this.layoutTable);
        assignSpanWidths(this.layoutTable);
    }

    /**
     * Runs the same steps as layout without assignSpanWidths, so totals are computed but the
     * allocator and segment spans are not.
     */
    void layoutWidths() {
        measureColumns(this.layoutTable);
        distributeSpans(this.layoutTable);
        updateTotals(this, this.layoutTable);
    }
}
