package com.solteto.writer;

import app.chart.Units;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Layout algorithms for measuring, positioning, and sizing {@link LineBox} instances.
 * 
 * <p>
 * All methods are static; the class has no public constructor.
 */
class LineBoxLayout {

    /** Size used when a size is unspecified (negative). */
    private static int fallback = Units.thousandthsRounded(14.0);

    /**
     * Get the specified size or return a default if unspecified.
     * 
     * @param size
     *            specified size (negative indicates unspecified)
     * @return the size or default if negative
     */
    private static int orDefault(int size) {
        // A negative size means unspecified. Zero is a real size and is kept.
        return size < 0 ? fallback : size;
    }

    /**
     * Round a size up to a multiple.
     * 
     * @param size
     *            the size
     * @param modulo
     *            the multiple value (if <= 0, returns size unchanged)
     * @return the size rounded up to the next multiple
     */
    private static int roundUpToMultiple(int size, int modulo) {
        int result = size;
        if (modulo > 0) {
            // Integer division truncates toward zero, so a remainder bumps the count by one. For
            // example, 250 with modulo 120 gives 2 remainder 10, so 3 * 120 = 360. A negative size
            // gives its true ceiling: -250 gives -240.
            int multipleCount = size / modulo;
            int remainder = size % modulo;
            int ceiling = multipleCount + (remainder > 0 ? 1 : 0);
            result = ceiling * modulo;
        }
        return result;
    }

    /**
     * Measure where the box following the given box starts.
     * 
     * <p>
     * <strong>Behaviour:</strong> Element type 25604 with a non-zero border width ends at its
     * own X position; every other box ends at its end X.
     * 
     * @param box
     *            the layout box to measure
     * @return the measured position
     */
    static int measureItem(InlineItem box) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        int result;
        // This is the same end rule as positionChildren uses for each child.
        if (25604 == box.hasNoStyle() && box.getBorderStart().getSideBorder().getWidth() != 0) {
            result = box.getLeft();
        } else {
            result = box.getLeft() + box.getRight();
        }
        return result;
    }

    /**
     * Compute the available width of a box from the right edge of its owner.
     * 
     * @param leaf
     *            the box
     * @param borderWidth
     *            the amount to subtract
     * @return the available width
     */
    private static int computeStart(LineBox leaf, int borderWidth)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        int containerRight = leaf.getOwner().getRight();
        return computeAvailable(leaf, containerRight, borderWidth);
    }

    /**
     * Compute the available width within a parent container.
     * 
     * <p>
     * <strong>Behaviour:</strong> Subtracts the owner's Y value, the right margin and the given
     * amount from the parent width.
     * 
     * @param leaf
     *            the box
     * @param parentWidth
     *            the parent container's width
     * @param borderWidth
     *            the amount to subtract
     * @return the available width, minimum 0
     */
    static int computeAvailable(LineBox leaf, int parentWidth, int borderWidth) {
        int parentX = leaf.getOwner().getY();
        TableCell format = leaf.getContainer2();
        int rightMargin = format.getStyle().getRightIndent();
        // For example, width 9000, owner Y 0, right margin 720 and amount 1440 give 6840. A
        // negative result is clamped to 0.
        int availableWidth = parentWidth - parentX - rightMargin - borderWidth;
        return Math.max(availableWidth, 0);
    }

    /**
     * Find the format of the paragraph above, whose space after computePackedSize deducts.
     * 
     * <p>
     * <strong>Behaviour:</strong> Uses the previous item's format when it is a paragraph;
     * otherwise, for the first paragraph of a section of the main text (the story whose items are
     * consecutive sections), not in a table cell, uses the paragraph of the run before its first
     * run: the last paragraph of the previous section.
     * 
     * @param node
     *            the node to search from
     * @return the LayoutParagraphFormat found, or null
     */
    private static LayoutParagraphFormat findLayoutOf(TableCell node) {
        LayoutParagraphFormat result = null;

        if (node.getPreviousNode() instanceof TableCell) {
            // The previous item's format is cast to LayoutParagraphFormat.
            result = (LayoutParagraphFormat) node.getPreviousNode().getPaint();
        } else if (!(node.getPreviousNode() instanceof TextBlock) && node.getOwnerNode().hasColumns()
                && !(node.getParent() instanceof LayoutNode) && node.hasNoLastChild()
                && node.getFirstChild3().getNextLinked() != null) {
            // getNextLinked is the run before (as in shouldUseZero).
            result = node.getFirstChild3().getNextLinked().getRowNode().getStyle();
        }

        return result;
    }

    /**
     * Measure the box of an entry whose box is of kind 32, unless the entry is inline.
     * 
     * @param span
     *            the entry to process
     */
    static void applyFlagged(LayoutContainer span) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Inline entries are skipped. An entry held by a line (flags 32, its owner) measures
        // that line again.
        if (!span.isInline() && span.getOwner().getFlags() == 32) {
            measureSize((LineBox) span.getOwner());
        }
    }

    /**
     * Layout the position of a box within its container.
     * 
     * <p>
     * <strong>Behaviour:</strong> Positions a box based on its state:
     * <ul>
     * <li><strong>Empty:</strong> at the owner's origin with the owner's width</li>
     * <li><strong>Continuation:</strong> after the preceding box</li>
     * <li><strong>Otherwise:</strong> from the margins and indents</li>
     * </ul>
     * 
     * <p>
     * For a reversed box, the X position is then normalized.
     * 
     * @param leaf
     *            the box to position
     */
    static void layoutPosition(LineBox leaf) throws IOException,
            IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        if (leaf.isChildless()) {
            leaf.setLeft(0);
            // An empty box spans the owner from X 0 up to its right edge.
            leaf.setTop(leaf.getOwner().getX());
            leaf.setRight(leaf.getOwner().getRight());
        } else if (leaf.isContinued()) {
            LineBox precedent = leaf.getPrecedingBox();
            // The preceding box's last child end X is added to the preceding box's own X.
            int newX = precedent.getLeft() + precedent.getLastNode().getLeft() + precedent.getLastNode().getRight();
            leaf.setLeft(newX);
            leaf.setTop(precedent.getTop());
            // The box's own X is passed as the amount to subtract from the owner's right edge.
            leaf.setRight(computeStart(leaf, leaf.getLeft()));
        } else {
            int marginX = computeMargin(leaf);
            leaf.setLeft(marginX);
            leaf.setTop(computeBaseOffset(leaf));
            leaf.setRight(computeStart(leaf, leaf.getLeft()));
        }

        if (leaf.isRoot()) {
            // This runs after every branch, including empty boxes.
            leaf.setLeft(StyleMath.computeRunOffset(leaf));
        }
    }

    /**
     * Check whether two paragraph formats share a style and the box is not in an enabled cell
     * context.
     * 
     * @param leaf
     *            the box
     * @param currentFormat
     *            the current paragraph format
     * @param siblingFormat
     *            the format of the neighbouring paragraph
     * @return true if the styles match and the context does not apply
     */
    private static boolean shouldReuse(LineBox leaf,
            LayoutParagraphFormat currentFormat, LayoutParagraphFormat siblingFormat) {

        boolean levelMatches = siblingFormat.getStyleId() == currentFormat.getStyleId();

        // The compatibility setting (allowSpaceOfSameStyleInTable: contextual spacing is ignored
        // in tables) is only consulted for boxes inside a cell.
        boolean inRootContext = false;
        if (leaf.isInlineBox()) {
            inRootContext = leaf.getRoot().getDocument().getFontTable().allowSpaceOfSameStyleInTable();
        }

        return levelMatches && !inRootContext;
    }

    /**
     * Perform layout calculation for a box.
     * 
     * <p>
     * <strong>Behaviour:</strong>
     * <ol>
     * <li>Position children normally or reversed</li>
     * <li>Measure the overall size</li>
     * </ol>
     * 
     * @param leaf
     *            the box to layout
     */
    static void performLayout(LineBox leaf) throws IOException,
            IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Children are positioned first, and the size is measured afterwards.
        if (leaf.isRoot()) {
            positionChildrenReversed(leaf);
        } else {
            positionChildren(leaf);
        }

        measureSize(leaf);
    }

    /**
     * Split the space beyond the line height evenly between top and bottom padding.
     * 
     * @param leaf
     *            the box
     * @param extraSpace
     *            the total size to fill
     */
    private static void distributeSpace(LineBox leaf, int extraSpace) {
        LineBoxMetrics metrics = leaf.getMetrics();
        int remainingSpace = extraSpace - metrics.height;
        // Integer halving gives any odd unit to the bottom. For example, extraSpace 300 and height
        // 241 leave 59, split as 29 top and 30 bottom. If extraSpace is below the height, both
        // paddings go negative.
        metrics.topPadding = remainingSpace / 2;
        metrics.bottomPadding = remainingSpace - metrics.topPadding;
        int descent = metrics.height - leaf.getMetrics().getBelowBaseline();
        leaf.setLevel(descent);
    }

    /**
     * Compute the X position of a box from the owner's left inset, the left margin and the
     * first-line indent.
     * 
     * @param leaf
     *            the box
     * @return the X position
     */
    static int computeMargin(LineBox leaf) throws IOException,
            IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        TableCell format = leaf.getContainer2();
        // A hanging (negative) first-line indent is relative to the left indent (key 1170 under
        // 1160): the margin is the first line's start, and the other lines add the hang back.
        int leftMargin = format.getStyle().getLeftIndent() + Math.min(format.getStyle().getFirstLineIndent(), 0);
        int borderX = leaf.getOwner().getWidth() + leftMargin;

        int topMargin = format.getStyle().getFirstLineIndent();
        // first line takes a positive indent, other lines a negative (hanging) one
        if (leaf.startsNewRun()) {
            // For example, a margin of 360 indents the first line by 360 and the others by 0, and
            // -360 gives 0 and 360.
            topMargin = topMargin <= 0 ? 0 : topMargin;
        } else {
            topMargin = topMargin < 0 ? -topMargin : 0;
        }

        return borderX + topMargin;
    }

    /**
     * Measure and compute line metrics for a box.
     * 
     * <p>
     * <strong>Behaviour:</strong>
     * <ul>
     * <li><strong>Collapsed:</strong> clears the metrics and zeroes the sizes</li>
     * <li><strong>Continuation:</strong> copies the metrics of the preceding box</li>
     * <li><strong>Otherwise:</strong> computes them from the paragraph format and its line
     * rule</li>
     * </ul>
     * 
     * @param leaf
     *            the box to measure
     */
    private static void measureSize(LineBox leaf) throws IOException,
            IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        if (leaf.isCollapsed()) {
            // A collapsed box has no metrics, and all of its sizes are 0.
            leaf.setMetrics((LineBoxMetrics) null);
            leaf.setTopSpace(0);
            leaf.setLevel(0);
            leaf.setBottom(0);
        } else if (leaf.isContinued()) {
            LineBox peer = leaf.getPrecedingBox();
            // A continuation line reuses the preceding box's metrics, top space, baseline and line
            // height.
            leaf.setMetrics(peer.getMetrics().copy());
            leaf.setTopSpace(peer.getTopSpace());
            leaf.setLevel(peer.getLevel());
            leaf.setBottom(peer.getBottom());
        } else {
            leaf.setMetrics(new LineBoxMetrics());
            leaf.getMetrics().measure(leaf.getStart());

            long descentAndPacked = computePackedSize(leaf);
            // The low 32 bits carry the space before and the high 32 bits the space after,
            // matching the packing in computePackedSize.
            int packed = (int) (descentAndPacked & 4294967295L);
            int descent = (int) (descentAndPacked >> 32 & 4294967295L);

            leaf.getMetrics().spaceBefore = packed;
            // A paragraph whose nodes are all placeholders (hasContent) keeps only its space before;
            // everything else is zeroed.
            if (leaf.getContainer2().hasContent()) {
                leaf.getMetrics().spaceAfter = 0;
                leaf.getMetrics().leading = 0;
                leaf.getMetrics().charSpacing = 0;
                leaf.getMetrics().height = 0;
                leaf.setTopSpace(0);
                leaf.setBottom(0);
            } else {
                leaf.getMetrics().spaceAfter = descent;
                // The text style of the run the metrics were measured from (getStart): its font's
                // leading, as InlineItem.computeLeftInset reads it, and its character spacing
                // (key 150, TextFormat.getLineSpacing).
                leaf.getMetrics().leading = leaf.getStart().getContext().getCachedFontFace()
                        .leadingPixels(leaf.getStart().isRowGroup());
                leaf.getMetrics().charSpacing = leaf.getStart().getContext()
                        .getLineSpacing();

                LayoutParagraphFormat lpgr = leaf.getContainer2().getStyle();
                // The height is never less than the font height, even when ascent plus descent is
                // smaller.
                leaf.getMetrics().height = Math.max(leaf.getMetrics().ascent + leaf.getMetrics().descent,
                        leaf.getMetrics().fontHeight);
                int extraSpace = 0;

                switch (lpgr.getKeepTogether()) {
                    case 0:
                        applyMinSize(leaf);
                        break;
                    case 1:
                        applyFlexibleSize(leaf);
                        // Only line rule 1 carries its bottom padding into the line height below;
                        // the other rules leave extraSpace at 0.
                        extraSpace = leaf.getMetrics().bottomPadding;
                        break;
                    case 2:
                        applyAspectRatio(leaf);
                        break;
                    default:
                        leaf.setMetrics((LineBoxMetrics) null);
                        break;
                }

                leaf.setTopSpace(leaf.getMetrics().getTopSpace());
                leaf.setBottom(extraSpace + leaf.getMetrics().getContentOffset()
                        + leaf.getMetrics().height);

                // A cell's closing mark line after a nested table (isOverflowing: drawn without
                // its mark, and fitting its row like a placeholder paragraph) takes no height.
                if (!leaf.isOverflowing()) {
                    int startSpacing = lpgr.getBorders().getEdge(0).computeExtent();
                    int endSpacing = lpgr.getBorders().getEdge(4).computeExtent();
                    // The larger of the two border values is added, not their sum. For example, 20
                    // and 40 add 40.
                    leaf.setBottom(leaf.getBottom() + Math.max(startSpacing, endSpacing));
                } else {
                    // Suppressed spacing zeroes the whole line height, overriding the value set
                    // above.
                    leaf.setBottom(0);
                }
            }
        }
    }

    /**
     * Apply a line height factor to the box.
     * 
     * <p>
     * <strong>Behaviour:</strong> Without a line pitch, scales the font height by the factor;
     * with one, rounds the line height up to the pitch, at least pitch times factor.
     * 
     * @param leaf
     *            the box
     */
    private static void applyAspectRatio(LineBox leaf) {

        LayoutParagraphFormat lpgr = leaf.getContainer2().getStyle();
        double factor = lpgr.getLineHeightFactor();

        int indentLevel = leaf.getIndentLevel();
        // A pitch of 0 means the line is not snapped to a pitch.
        boolean topLevel = indentLevel == 0;

        if (topLevel) {
            // The cast truncates toward zero. For example, fontHeight 240 with factor 1.5 adds 120
            // of bottom padding, and factor 0.8 gives -48, which shrinks the height instead.
            int delta = (int) ((leaf.getMetrics().fontHeight)
                    * (factor - 1.0D));

            if (delta >= 0) {
                leaf.getMetrics().bottomPadding += delta;
                int descent = leaf.getMetrics().height - leaf.getMetrics()
                        .getBelowBaseline();
                leaf.setLevel(descent);
            } else {
                leaf.getMetrics().height += delta;
                int descent = (int) ((double) leaf.getMetrics()
                        .height - factor * (double) leaf.getMetrics().getBelowBaseline());
                leaf.setLevel(descent);
            }
        } else {
            int roundedUpSize = roundUpToMultiple(leaf.getMetrics().height,
                    indentLevel);
            int newSize = roundedUpSize;

            // This compares a whole count of pitches with a fractional factor. For example, height
            // 250 and pitch 120 round to 360, which is 3 pitches. A factor of 3.5 raises the size
            // to (int) (120 * 3.5) = 420.
            if (roundedUpSize / indentLevel < factor) {
                newSize = (int) ((double) indentLevel * factor);
            }
            distributeSpace(leaf, newSize);
        }

        // This runs after both branches, so the content offset is added to whichever baseline was
        // set above.
        int descent = leaf.getLevel() + leaf.getMetrics().getContentOffset();
        leaf.setLevel(descent);
    }

    /**
     * Apply a minimum line spacing to a box.
     * 
     * <p>
     * <strong>Behaviour:</strong> When the line height rounded up to the line pitch exceeds a
     * positive line spacing, spreads it evenly above and below; otherwise pads the top up to
     * the line spacing.
     * 
     * @param leaf
     *            the box
     */
    private static void applyMinSize(LineBox leaf) {

        LayoutParagraphFormat lpgr = leaf.getContainer2().getStyle();
        int indentLevel = leaf.getIndentLevel();
        int adjustedDescent = 0;

        if (indentLevel > 0) {
            adjustedDescent = roundUpToMultiple(leaf.getMetrics().height,
                    indentLevel);
        }

        // With no positive pitch, adjustedDescent stays 0, so this branch is always taken.
        if (lpgr.getLineSpacing() <= 0 || adjustedDescent <= lpgr.getLineSpacing()) {
            LineBoxMetrics lineMetrics = leaf.getMetrics();
            // This pads the top up to the line spacing but never below 0. For example, spacing 300
            // and height 250 give 50, and a spacing of 0 or less gives 0.
            lineMetrics.topPadding = Math.max(lpgr.getLineSpacing() - lineMetrics.height, 0);
            adjustedDescent = leaf.getMetrics().getPaddedHeight() - leaf.getMetrics().getBelowBaseline();
            leaf.setLevel(adjustedDescent);
        } else {
            // For example, height 250 with pitch 120 rounds to 360, which exceeds spacing 300, so
            // 360 is split around the line.
            distributeSpace(leaf, adjustedDescent);
            adjustedDescent = leaf.getLevel() + leaf.getMetrics().getContentOffset();
            leaf.setLevel(adjustedDescent);
        }
    }

    /**
     * Apply an exact line spacing to a box.
     * 
     * <p>
     * <strong>Behaviour:</strong> Places 80% of the line spacing above the baseline; a taller
     * line is cut to the line spacing.
     * 
     * @param leaf
     *            the box
     */
    private static void applyFlexibleSize(LineBox leaf) {

        LayoutParagraphFormat lpgr = leaf.getContainer2().getStyle();
        int minLHVal = lpgr.getLineSpacing();
        // The float multiply is truncated. For example, line spacing 300 puts 240 above the
        // baseline.
        int minLH = (int) (minLHVal * 0.8F);

        int adjustedDescent = minLH + leaf.getMetrics().getContentOffset();
        leaf.setLevel(adjustedDescent);

        if (lpgr.getLineSpacing() >= leaf.getMetrics().height) {
            LineBoxMetrics lineMetrics = leaf.getMetrics();
            // For example, line spacing 300 and height 250 give top 240 - 200 = 40 and bottom 300
            // - 250 - 40 = 10, so the padded line totals exactly 300.
            lineMetrics.topPadding = minLH
                    - (int) (((float) leaf.getMetrics().height * 0.8F));
            lineMetrics.bottomPadding = lpgr.getLineSpacing()
                    - leaf.getMetrics().height
                    - lineMetrics.topPadding;
        } else {
            // A line taller than the spacing is clamped to it, and its paddings are not set here.
            leaf.getMetrics().height = lpgr.getLineSpacing();
        }
    }

    /**
     * Compute the top offset for a box.
     * 
     * <p>
     * <strong>Behaviour:</strong>
     * <ul>
     * <li>Uses the end of a matching node if there is one</li>
     * <li>Uses 0 when the box has numbering</li>
     * <li>Otherwise uses the metrics' ascent above the baseline, or the owner's content
     * top</li>
     * </ul>
     * 
     * @param leaf
     *            the box
     * @return the top offset
     */
    private static int computeBaseOffset(LineBox leaf)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        int baseOffset;
        LayoutElement matching = NodeTraversalUtil.findMatchingNode(leaf);

        if (matching != null) {
            int matchTop = matching.getTop();
            int matchHeight = matching.getNextHeight();
            baseOffset = matchTop + matchHeight;
        } else if (NodeTraversalUtil.hasNumbering(leaf)) {
            // Numbered boxes start at offset 0.
            baseOffset = 0;
        } else {
            LayoutBox link = leaf.getOwner() instanceof LayoutBox
                    ? (LayoutBox) leaf.getOwner() : null;
            // When this branch is taken, getMetrics() must already be non-null. It requires a
            // positive space before, taken from the low half of the packed size.
            baseOffset = link != null && !link.isDetached() && leaf.hasContainer()
                    && link.isGridAligned()
                    && (int) (computePackedSize(leaf)
                            & 4294967295L) > 0
                            ? leaf.getMetrics().ascent - leaf.getLevel()
                            : leaf.getOwner().getX();
        }
        return baseOffset;
    }

    /**
     * Position the children of a box from left to right, stretch a trailing hidden tab to the
     * owner's right edge and align the line.
     * 
     * @param leaf
     *            the box
     */
    private static void positionChildren(LineBox leaf) throws IOException,
            IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        InlineItem child = leaf.getStart();
        int columnX = 0;

        while (child != null) {
            child.setLeft(columnX);
            int leafChild;

            // This is the same end rule as measureItem: the next child starts where this one ends.
            if (25604 == child.hasNoStyle() && child.getBorderStart().getSideBorder().getWidth() != 0) {
                leafChild = child.getLeft();
            } else {
                leafChild = child.getLeft() + child.getRight();
            }
            columnX = leafChild;
            child = child.findContainer();
        }

        InlineItem trailingNode = leaf.findTrailingNode();

        // The trailing node is used without a null check, so every box laid out here must have
        // one.
        if (ElementTypes.isHiddenTab(
                trailingNode.hasNoStyle())) {
            // The hidden tab stretches from its X to the owner's right edge.
            int advance = trailingNode.getOwner().getRight() - trailingNode.getLeft();
            trailingNode.setRight(advance);
        }

        LineJustifier.alignLine(leaf);
    }

    /**
     * Position the children of a box from right to left.
     * 
     * <p>
     * <strong>Behaviour:</strong> Like {@link #positionChildren}, but each child ends where the
     * previous one starts; a trailing hidden tab takes the remaining width at X 0.
     * 
     * @param leaf
     *            the box
     */
    private static void positionChildrenReversed(LineBox leaf)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // This stays null unless the trailing node is a hidden tab, so the match below never fires
        // otherwise.
        InlineItem firstPiece = leaf.findTrailingNode();

        if (!ElementTypes.isHiddenTab(
                firstPiece.hasNoStyle())) {
            firstPiece = null;
        }

        // Children sit in line coordinates (positionChildren starts at 0), so the reversed pass
        // starts at the line's width: a line at X 1000 with width 8000 starts at 8000, and a
        // child whose right is 500 is placed at 7500. The next child ends there.
        int columnX = leaf.getLeft() + leaf.getRight() - leaf.getLeft();
        InlineItem child = leaf.getStart();

        while (child != null) {
            if (child == firstPiece) {
                // The hidden tab fills everything from 0 up to the current column.
                child.setRight(columnX);
                child.setLeft(0);
            } else {
                int leafChild = columnX - child.getRight();
                child.setLeft(leafChild);
            }
            columnX = child.getLeft();
            child = child.findContainer();
        }

        LineJustifier.alignLine(leaf);
    }

    /**
     * Compute the space before and after a box's paragraph.
     * 
     * @param leaf
     *            the box
     * @return a packed long with the space after in the high 32 bits and the space before in
     *         the low 32 bits
     */
    private static long computePackedSize(LineBox leaf)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        LayoutParagraphFormat lpgr = leaf.getContainer2().getStyle();

        int pixels = 0;
        if (!shouldUseZero(leaf)) {
            LayoutParagraphFormat layout = findLayoutOf(leaf.getContainer2());
            // With no neighbouring format, nothing is deducted.
            int tmp = layout != null ? orDefault(layout.getSpaceAfter())
                    : 0;
            int cap = orDefault(lpgr.getSpaceBefore());

            if (TextStyle4.hasFixedOffset(leaf.getContainer2())) {
                // With a fixed offset, the neighbour's space after is deducted, never going below
                // 0. For example, before 240 and the neighbour's after 180 give 60.
                pixels = Math.max(0, cap - tmp);
            } else {
                pixels = cap;
            }
        }

        int descent = 0;
        if (!hasNoSpace(leaf)) {
            descent = orDefault(lpgr.getSpaceAfter());
        }

        // The low half is masked so a negative int cannot sign-extend over the high half. For
        // example, before 240 and after 120 give (120L << 32) | 240.
        return (long) pixels & 4294967295L | (long) descent << 32;
    }

    /**
     * Check whether the space before the paragraph is left out.
     * 
     * @param leaf
     *            the box
     * @return true if no space before is used
     */
    private static boolean shouldUseZero(LineBox leaf)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        boolean result = false;

        // Lines after the first never get space before.
        if (!leaf.startsNewRun()) {
            result = true;
        } else {
            LayoutParagraphFormat lpgr = leaf.getContainer2().getStyle();
            boolean cap = lpgr.getSpaceBefore() < 0;
            InlineItem nextBox = leaf.getContainer2().getFirstChild3().getNextLinked();
            LayoutParagraphFormat nextLpgr = nextBox == null
                    ? null
                    : nextBox.getRowNode().getStyle();

            if (nextLpgr == null) {
                // With no following linked box, space before is dropped only when it is
                // unspecified (negative).
                result = cap;
            } else if (lpgr.isContextualSpacing() && shouldReuse(leaf, lpgr, nextLpgr)) {
                result = true;
            } else if (!leaf.isInlineBox() && leaf.getOwnerNode().getKind3() != 5 || !leaf.hasContainer()) {
                // The story kind of the box's container: 5 is a text box, 1 the main text (the only
                // story with column boxes, flags 2).
                if (cap && lpgr.hasTabs() && nextLpgr.getFramePriority() == lpgr.getFramePriority()) {
                    result = true;
                } else if (leaf.getOwnerNode().getKind3() == 1 && leaf.getOwner().getFlags() == 2) {
                    // A paragraph with page break before (key 1060, bit 8) keeps its space
                    // before at the top of the column.
                    if (!lpgr.isPageBreakBefore() && leaf.hasContainer()) {
                        InlineItem firstBox = leaf.getContainer2().getFirstChild3();
                        // A list paragraph starts with its label node; the test reads the first
                        // content node the label stands in front of.
                        if (firstBox instanceof ListLabelLayout) {
                            firstBox = ((ListLabelLayout) firstBox).getTarget();
                        }
                        if (firstBox == null || !ElementTypes.isFloating(firstBox.hasNoStyle())) {
                            LayoutBox owner = (LayoutBox) leaf.getOwner();
                            if (owner.isGridAligned()) {
                                // On a grid-aligned owner, columns after the first always drop
                                // space before; the first column drops it only when unspecified.
                                result = !owner.isGroupHead() ? true : cap;
                            }
                        }
                    }
                } else if (leaf.getOwnerNode().isSplittable() && leaf.getOwner().getFlags() == 1024) {
                    // A header/footer story (ChildSlot, the only splittable one) and its box
                    // (ListItemBox, flags 1024). A detached box always keeps its space before here.
                    result = !leaf.hasContainer() ? false : cap;
                }
            } else {
                result = cap;
            }
        }

        return result;
    }

    /**
     * Check whether the space after the paragraph is left out.
     * 
     * @param leaf
     *            the box
     * @return true if no space after is used
     */
    private static boolean hasNoSpace(LineBox leaf)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // This defaults to true, so only the last line can have space after.
        boolean result = true;

        if (leaf.endsRun()) {
            LayoutParagraphFormat lpgr = leaf.getContainer2().getStyle();
            boolean cap = lpgr.getSpaceAfter() < 0;
            LayoutParagraphFormat siblingFormat = null;

            // The next item counts as a sibling only when it is a paragraph (TableCell).
            if (leaf.getContainer2().getNextNode() instanceof TableCell) {
                siblingFormat = (LayoutParagraphFormat) leaf.getContainer2().getNextNode()
                        .getPaint();
            }

            // Contextual spacing drops space after when the next paragraph shares the style.
            if (lpgr.isContextualSpacing() && siblingFormat != null && shouldReuse(leaf, lpgr, siblingFormat)) {
                result = true;
            } else if (cap && lpgr.hasTabs() && siblingFormat != null
                    && siblingFormat.getFramePriority() == lpgr.getFramePriority()) {
                result = true;
            } else if (cap && leaf.findTrailingNode().hasNoStyle() == 21577 && !lpgr.hasTabs()) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }
}
