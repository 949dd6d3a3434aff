/*
 * Works out where a tab on a line lands: an offset from the caller's position, an alignment, a
 * leader, and whether the position came from a fixed stop. computeTabStop handles tab runs by
 * placing them relative to the line's left edge, its centre or its right extent. computeInlineTab
 * handles other inline items. It chooses among an explicit stop from the paragraph format, a
 * hanging-indent position and the next default stop. alignUp finds the distance to the next
 * default stop, and findColumnAfter finds the first explicit stop past a point.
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

class ResolvedTabStop {
    /**
     * offset is measured from the pos passed in. alignment is the tab run's alignment, the stop's
     * alignment, or 0. fixedPosition is false only for hanging-indent and default-stop results.
     */
    public int  offset;
    public int  alignment;
    public int  leader;
    public boolean  fixedPosition;

   private ResolvedTabStop(int  offset, int  alignment, int  leader, boolean  fixedPosition) {
        this.offset = offset;
        this.alignment = alignment;
        this.leader = leader;
        this.fixedPosition = fixedPosition;
    }

    /**
     * Returns the distance from position to the next multiple of size, or a full size when
     * position already sits on a multiple. A size of 0 or less gives 0. Example: size 720,
     * position 1000 gives ceil(1000/720)=2, then 1440-1000=440. Position 1440 gives an offset of
     * 0, so 720 is returned.
     */
    private static int  alignUp(int  size, int  position) {
        if (size <= 0)
            size = 0;
        else {
            int  offset = (int) Math.ceil((double) position / size) * size - position;
            if (offset != 0)
                size = offset;
        }
        return size;
    }

    /**
     * Returns the index of the first tab in list order whose position is greater than x. Tabs with
     * alignment 4 and the index equal to the style id are skipped. Returns -1 when no tab matches.
     */
    private static     int  findColumnAfter(LayoutParagraphFormat pf, int  x) {
        int  index = -1;
        for (int  i = 0; i < pf.getTabCount(); i++)
            if (pf.getTabPositions()[i] > x && pf.getTabAlignments()[i] != 4 &&
                    i != pf.getStyleId()) {
                index = i;
                break;
            }
        return index;
    }

    /**
     * The result offset is startx minus pos. Example for case 1 with no leader: owner right 10000
     * and left 2000 give startx 6000. With pos 1000 and indent 200, 6000 is at least 1200, so the
     * offset is 5000. When startx is less than indent + pos, the stop moves to one past the line's
     * right extent.
     */
    static     ResolvedTabStop computeTabStop(LineBox   container, TabRun   tab,
             int  pos) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int  startx = 0, indent;
        switch (tab.getAlignment2()) {
            case 0:
                indent = 0;
                startx = container.getLeft();
                break;
             case 1:
                indent = tab.getLeadingInset();
                if (tab.getLeader() == 0) {
                    startx = (container.getOwner().getRight() + container.getLeft()) / 2;
                    container.getContainer2().getStyle();
                    if (container.isLeadingOnLine() && container.getContainer2().getStyle().getFirstLineIndent() > 0)
                        startx -= container.getContainer2().getStyle().getFirstLineIndent() / 2;
                } else {
                    startx = container.getOwner().getRight() / 2;
                }
                break;
             case 2:
                indent = tab.getLeadingInset() + tab.getTrailingInset();
                // Root lines measure their right extent as owner right minus left, and other lines
                // use their horizontal margin. Either value is capped at the owner's right.
                startx = Math.min(container.isRoot() ? container.getOwner().getRight() - container.getLeft() :
                        container.getHorizontalMargin(), container.getOwner().getRight());
                break;
            default:
                throw new  IllegalStateException("Unexpected alignment value.");
        }

        // not enough room before the stop: move to the end of the line
        if (startx < indent + pos)
            startx = (container.isRoot() ? container.getOwner().getRight() - container.getLeft() :
                    container.getHorizontalMargin()) - pos + 1;
        else
            startx -= pos;

        return new  ResolvedTabStop(startx, tab.getAlignment2(), tab.getLeader(), true);
    }

    /**
     * start is the position after the item's leading inset. The explicit stop is chosen in this
     * order: the style-id stop when hasStyle holds; otherwise tab 0, if it has alignment 6, the
     * item's measure is 5121 and it lies at or past start; otherwise the first later stop found by
     * findColumnAfter.
     */
    static     ResolvedTabStop computeInlineTab(LineBox   container, InlineItem   box,
             int  pos, int  w) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int  leading = box.getLeadingInset();
        int  start = pos + leading;

        LayoutParagraphFormat style = container.getContainer2().getStyle();
        boolean  hasStyle = style.hasStyleId() && box.getMeasure() == 5121;
        int  index;
        if (hasStyle)
            index = style.getStyleId();
         else {
            index = (style.getTabCount() > 0 && style.getTabAlignments()[0] == 6 &&
                                box.getMeasure() == 5121 && style.getTabPositions()[0] >= start) ? 0 : findColumnAfter(style, start);
        }
        // The distance from start to the next default tab stop (the document's defaultTabStop).
        int  defaultIndex = alignUp(container.getRoot().getMainLayout().hasPendingStyles().getDefaultTab(), start);

        // offset is the chosen stop's distance from start, or -1 when no explicit stop was found.
        int  offset = index < 0 ? -1 : style.getTabPositions()[index] - start, rightPos;
        int  lead = container.getContainer2().getStyle().getFirstLineIndent();
        // With a negative indent on the leading line, the hanging-indent position rightPos can
        // replace the stop found above. The leading line's offset is left indent + lead (as
        // LineBoxLayout.computeMargin places it), so the stop falls on the left indent.
        if (container.isLeadingOnLine() && lead < 0) {
            // lead cancels out, so rightPos equals left indent + leading - w - start. Example:
            // left indent 720, leading 0, w 0 and start 100 give 620.
            rightPos = container.getContainer2().getStyle().getLeftIndent() + lead + leading - (lead + w) - start;
            if (hasStyle)
                return  new  ResolvedTabStop(Math.max(offset, rightPos), 0, 0, false);
            if (rightPos > 0) {
                TextStyle4 textStyle = container.getRoot().getMainLayout().hasPendingStyles();
                // doNotUseIndentAsNumberingTabStop (isSpaceAfter) for the tab after the label of a
                // paragraph in a list (hasTabs: list id 1120).
                boolean  tab0Invalid = textStyle.isHasShadow() ||
                        (style.hasTabs() && textStyle.isSpaceAfter() && box.getMeasure() == 5121);
                // && binds tighter than ||. When tab0Invalid holds, the hanging position wins only
                // if no explicit stop exists and it comes before the next default stop. Otherwise
                // it wins when no explicit stop exists or it precedes that stop.
                if (tab0Invalid && index < 0 && rightPos < defaultIndex || !tab0Invalid && (index < 0 || rightPos < offset))
                    return  new  ResolvedTabStop(rightPos, 0, 0, false);
            }
        }

        // Explicit stops are measured from pos rather than start, so the leading inset stays
        // inside the offset. The stop's own alignment is kept only for items whose measure is not
        // 5121.
        if (index >= 0)
            return  new  ResolvedTabStop(style.getTabPositions()[index] - pos, box.getMeasure() != 5121 ?
                    style.getTabAlignments()[index] : 0, style.getTabLeaders()[index], true);
        else {        // fall back to the default tab stops
            // defaultIndex is measured from start, so adding leading back makes the offset
            // relative to pos, like the explicit-stop case.
            return  new  ResolvedTabStop(leading + defaultIndex, 0, 0, false);
         }
    }
}
