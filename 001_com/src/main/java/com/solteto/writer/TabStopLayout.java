/*
 * Lays out a tab in two steps and keeps per-run widths until they are applied. placeTab resolves
 * the stop through ResolvedTabStop. Stops of alignment 0 or 6 get their width at once; any other
 * alignment records the run, its x and the stop for a later layoutTab call. layoutTab sizes that
 * tab from the text after it: centred for case 1, right-aligned for case 2, or up to a decimal
 * separator for case 3. Every width goes into tabMarks, and clearTabMarks writes them to runs of a
 * given container and empties the map. reset drops the pending tab between uses.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Encoding;
import app.chart.Formats;
import app.chart.EntryEnumerator;

class TabStopLayout {
    /**
     * The run whose width waits for layoutTab. It is set only by placeTab for alignments other
     * than 0 and 6, and cleared by reset.
     */
    private     SpecialRun   tabOwner;
    /**
     * The x at which the pending tab starts, as passed to placeTab. layoutTab and
     * measureTrailingWidth measure relative to it.
     */
    private  int   indent;
    /**
     * The stop offset from the last resolved tab stop.
     */
    private  int   position;
    private  int   alignType;
    /**
     * Whether the last resolved stop was fixed; only then is its leader passed to the item.
     */
    private boolean  hasTab;
    /**
     * Set when the tab alone is wider than the right edge in measureTrailingWidth. reset leaves it
     * unchanged.
     */
    private boolean  adjusted;
    private  Encoding  tabMarks = new  Encoding();        // SpecialRun -> final width

    /**
     * Sums widths from the tab owner up to end. It stops at the decimal separator or, once a digit
     * has been seen, at the first character that is neither a digit nor the grouping separator.
     * Non-inline nodes add their computed width. Example: in "12.50" with '.' as separator, only
     * "12" is counted.
     */
    private     int  measureTrailingWidth(InlineItem   start, InlineItem   end, int  nodeWidth, int  right) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int  width = 0;
        InlineItemCursor   cursor = new  InlineItemCursor(start.getPreviousLinked(), null);
        cursor.toStart();
        char  decimalSeparator = Formats.decimalSeparator();
         char  groupingSeparator = Formats.groupingSeparator();
        InlineItem   item = cursor.getCurrentNode();
        // skip to the first inline node
        while (item != null && item != end && !ElementTypes.isInlineType(item.hasNoStyle()))
            item = item.getPreviousLinked();

        // The first inline item's first character decides whether digits are expected from the
        // start, so a leading digit makes the first non-digit character end the measurement.
        boolean  isNumberOrDecimal = ElementTypes.isInlineType(item.hasNoStyle()) &&
                Character.isDigit(item.getText().charAt(0));
        while (cursor.getCurrentNode() != end) {
            if (ElementTypes.isInlineType(cursor.getCurrentNode().hasNoStyle())) {
                if (cursor.charAt3() == decimalSeparator || (isNumberOrDecimal &&
                        !Character.isDigit(cursor.charAt3()) && cursor.charAt3() != groupingSeparator))
                    break;
                if (!isNumberOrDecimal && Character.isDigit(cursor.charAt3()))
                    isNumberOrDecimal = true;
                width += cursor.getPosition();
            } else
                width += cursor.getCurrentNode().computeWidth();

            if (!cursor.next())
                break;
        }

        int  tabWidth = nodeWidth - this.indent;
        // Example: position 5000, nodeWidth 3000, indent 1000 and width 800 give tabWidth 2000 and
        // textWidth 6200. right becomes 6000, and since 6200 > 6000 with tabWidth 2000 ≤ 6000, the
        // width grows by 200 to 1000.
        int  textWidth = position + tabWidth - width;     // trailing width
        right -= this.indent;
        // If the trailing text would pass the right edge, the width grows so the text ends at the
        // edge. When the tab alone is wider than the edge, the width is remeasured within it and
        // adjusted is set. A stop past the edge does this only while lines are kept within it.
        if (textWidth > right && (position <= right || start.getParams().isKeepLines())) {
            if (tabWidth <= right)
                width += textWidth - right;
            else {
                adjusted = true;
                width = measureWidthWithin(cursor, right) + position - right;
            }
         }

        return width;
    }

    /**
     * Restarts the cursor and adds step widths while the running total stays within xPos; the step
     * that would pass it is left out. Example: steps 300, 400 and 500 with xPos 800 give 700.
     */
    private static int  measureWidthWithin(InlineItemCursor   iterator, int  xPos) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int  width = 0, nextWidth;
        iterator.toStart();
        do {
            if ((nextWidth = iterator.getPosition()) + width > xPos)
                break;
            width += nextWidth;
        } while (iterator.next());
        return width;
    }

    /**
     * Stores the width minus both insets, floored at 0, so the cached width excludes the insets.
     */
    private  void  addTabMark(InlineItem   tab, int  width) {
        tabMarks.put(tab, Math.max(0, width - tab.getLeadingInset() - tab.getTrailingInset()));
    }

    private static boolean  canDeferTab(LineBox   container) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The document's noTabHangInd (ResolvedTabStop reads it beside the same hanging-indent stop):
        // the stop is then weighed against the default stops, so it takes their frame (w = 0).
        // Only for a paragraph in a list (hasTabs: list id 1120), as ResolvedTabStop's numbering test.
        return container.getRoot().getMainLayout().hasPendingStyles().isHasShadow() && container.getContainer2().getStyle().hasTabs() &&
                container.isLeadingOnLine() && container.getContainer2().getStyle().getFirstLineIndent() < 0 && container.getContainer2().getStyle().getLeftIndent() < 0;
    }

    /**
     * Returns the tab's right edge, which is its width plus indent. For tab-type items, the widths
     * of following sibling boxes with measure 2048 are first taken out of maxWidth. Example for
     * case 2: position 4000, indent 1000 and maxWidth 2500 give xPos 1500, tabWidth 2500 and a
     * result of 3500.
     */
    int  layoutTab(InlineItem   tab, int  maxWidth, LineBox   container) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (ElementTypes.isTabType(tab.hasNoStyle())) {
            InlineItem  prevBox = tab.getNextSiblingBox();
            int  minWidth = 0;
            while (prevBox != null && prevBox.getMeasure() == 2048) {
                minWidth += prevBox.getRight();
                prevBox = prevBox.getNextSiblingBox();
            }
            if (minWidth > 0) {
                maxWidth -= minWidth;
            }
        }

        int  xPos = maxWidth - this.indent;
        if (xPos < 0)
            xPos = 0;
        int  tabWidth;
        switch (alignType) {
            case 1:
                // A tab run whose stop already lies past the container's right takes the stop
                // offset as its width. Otherwise the text is centred on the stop, then pulled back
                // so it ends at the right edge.
                if (tabOwner.isTab() && indent + position > container.getRight())
                    tabWidth = position;
                else {
                    tabWidth = this.position - xPos / 2 + getTabOwner().getTrailingInset() / 2;
                    if (indent + tabWidth + xPos > container.getRight())
                        tabWidth = container.getRight() - xPos - indent;
                }
                break;
             case 2:
                tabWidth = this.position - xPos;
                break;
             case 3:
                tabWidth = this.position - measureTrailingWidth(getTabOwner(), tab, maxWidth, container.getRight());
                tabWidth = Math.max(0, tabWidth);
                break;
            default:
                throw new  IllegalStateException("Unexpected tab stop alignment value.");
         }
        // The width never drops below the owner's two insets, so addTabMark stores at least 0.
        int  minTabWidth = getTabOwner().getLeadingInset() + getTabOwner().getTrailingInset();
        if (tabWidth < minTabWidth)
            tabWidth = minTabWidth;
        addTabMark(getTabOwner(), tabWidth);
        return tabWidth + indent;
    }

    /**
     * leading is the line's left reference: owner right minus horizontal margin for root lines,
     * container left otherwise. Tab runs resolve at leading + x, other items at leading + x - w. w
     * is passed on only when it is not the owner's full width and canDeferTab is false. Returns
     * the tab width for alignments 0 and 6, 0 for a deferred tab, or -1 when a tab run's stop lies
     * past the right edge.
     */
    int  placeTab(LineBox   container, int  w, SpecialRun   item, int  x) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int result = 0;
        int  leading = container.isRoot() ? container.getOwner().getRight() - container.getHorizontalMargin() :
                container.getLeft();
        boolean  autoWidth = w == container.getOwner().getWidth() || canDeferTab(container);
        ResolvedTabStop  tabStop = item.isTab() ? ResolvedTabStop.computeTabStop(container, (TabRun) item, leading + x) :
                ResolvedTabStop.computeInlineTab(container, item, leading + x - w, autoWidth ? 0 : w);
        this.position = tabStop.offset;
        this.alignType = tabStop.alignment;
        this.hasTab = tabStop.fixedPosition;

        if (this.hasTab)
            item.onLevelChange(tabStop.leader);

        switch (alignType) {
             case 0:
             case 6:
                result = this.position + item.getTrailingInset();
                addTabMark(item, result);
                break;
            default:
                this.tabOwner = item;
                // indent keeps x so that layoutTab can measure from where the tab began.
                indent = x;
                if (tabOwner.isTab() && indent + position > container.getRight())
                    result = -1;

                break;
        }
        return result;
    }

    /**
     * Clears only the pending tab; hasTab, adjusted and tabMarks keep their values.
     */
    void reset() {
        tabOwner = null;
        indent = position = 0;
        alignType = 0;
    }

    /**
     * Gives each marked run owned by this container its final width (the cached width that
     * computeWidth returns, so getRight() adds the insets back), then empties all marks.
     */
    void clearTabMarks(LineBox   container) {
        EntryEnumerator i = tabMarks.enumerator();
        while (i.moveNext()) {
            SpecialRun   item = (SpecialRun) i.currentKey();
            // Runs that belong to another container, or that are not pending reflow, keep their
            // width, but their marks are still dropped by the clear below.
            if (item.isReflowPending() && item.getOwner() == container)
                item.setCachedWidth(i.currentValue());
        }
        tabMarks.clear();
    }

    SpecialRun   getTabOwner() {
        return tabOwner;
    }

    int  getPosition() {
        return position;
    }

    boolean  isTabFixed() {
        return hasTab;
    }

    int  getAlignType() {
        return alignType;
    }

    public boolean  isAdjusted() {
        return adjusted;
    }
}
