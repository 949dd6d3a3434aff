package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Units;

/**
 * Floating placement around a bordered TextBlock. The default width is 19 converted by
 * Units.thousandthsRounded.
 */
class ShapeBorder extends FloatPlacement
{
    private static int defaultWidth = Units.thousandthsRounded(19.0);

    private ShapeBorder(TextBlock border, RowBox leftOffset, RowBox rightOffset)
    {
        // Null offsets are replaced: left by the first line's first item, right by the last line's
        // last item.
        super(border, border.getStyle().getOptions(), resolveLeft(border, leftOffset), resolveRight(border, rightOffset));
    }

    private boolean isLeadingColumn()
    {
        TextBlock border = (TextBlock)getSource();
        return border.getOwnerNode().getFlags() == 1;
    }

    /**
     * Shift taken from the table indent: half in mode 2, none in mode 3, full otherwise. Indent 40
     * gives 20 in mode 2. It is 0 in compatibility mode 15 on (the table is placed by its border
     * edge) or when the border is visible.
     */
    private int cacheAnchor()
    {
        TextBlock border = (TextBlock)getSource();
        int shift = 0;
        if (border.getRoot().getMainLayout().hasPendingStyles().isTableWrapEnabled())
            return shift;

        if (border.getStyle().getOptions().isVisible())
            return shift;

        shift = border.getStyle().getSize();
        switch (getAlignmentMode())
        {
            case 2:
                return shift / 2;
            case 3:
                return 0;
            default:
                return shift;
        }
    }

    private static LayoutElement resolveLeft(TextBlock border, LayoutElement left)
    {
        return left == null ? border.getFirstLine().getFirstItem() : left;
    }

    static ShapeBorder findFloater(LayoutElement node)
    {
        // A non-negative list kind means there is no floater: only a row box of a table with
        // its own floater options gets a negative kind (ColumnLayout takes the positive ones).
        if (NodeTraversalUtil.getListKind(node) >= 0)
            return null;

        RowBox leftOffset = (RowBox)node;
        // The right offset is the owner's previous sibling when that sibling's grandparent
        // container is the source. Otherwise it is the table's last box (last line, last cell).
        RowBox rightOffset = leftOffset.getContext().owner() == leftOffset.getOwner().getPreviousSibling().getDelegate().getContainer() ? (RowBox)leftOffset.getOwner().getPreviousSibling() : leftOffset.getContext().owner().getLastLine().getLastCell();

        return new ShapeBorder(leftOffset.getContext().owner(), leftOffset, rightOffset);
    }

    private static LayoutElement resolveRight(TextBlock border, LayoutElement right)
    {
        return right == null ? border.getLastLine().getLastItem() : right;
    }

    @Override
    protected PolygonRegion layout(PolygonRegion bounds)
    {
        TextBlock border = (TextBlock)getSource();
        RowNode firstLine = border.getFirstLine();
        LayoutNode leftNode = firstLine.firstRow();
        LayoutNode rightNode = firstLine.nextRow().getFirstChild2();
        int leftPad = getStyle().getHorizontalPosition();
        int leftWidth = LayoutMetrics.getSizeAt(leftNode, 1);

        // Grows the region by half the left border plus the left pad. Width 30 with pad 10 moves x
        // left by 25 and adds 25 to the width.
        int left = leftWidth / 2 + leftPad;
        int top = getStyle().getVerticalPosition();
        PolygonRegion empty = PolygonRegion.EMPTY;

        int x = bounds.getX() - left;
        int y = bounds.getY() - top;
        int rightWidth = bounds.getWidth();
        int width = left + rightWidth;
        int rightWidth2 = LayoutMetrics.getSizeAt(rightNode, 2);
        // The right side grows the same way: half the right border plus the right pad.
        width = width + rightWidth2 / 2 + getStyle().getWidth();
        int height = bounds.getHeight() + top + getStyle().getHeight();

        return new PolygonRegion(x, y, width, height);
    }

    @Override
    void layout() 
		throws IOException,
	           IllegalAccessException,
			   InstantiationException,
			   InterruptedException,
			   NoSuchMethodException,
			   InvocationTargetException,
			   URISyntaxException,
			   InvalidKeyException,
			   NoSuchAlgorithmException,
			   BadPaddingException,
			   IllegalBlockSizeException,
			   NoSuchPaddingException 
    {
        ElementNode node = (ElementNode)getHostNode();
        // Walks from the host to the ancestor, inclusive. Each node gets the host's owner and this
        // placement before layout. The loop ends at null if the ancestor is never reached.
        while (node != null)
        {
            node.setOwner(getHostNode().getOwner());

            RowBox box = (RowBox)node;
            box.setOwner(this);
            LayoutEngine.performLayout(box);
            // An ancestor left without a container falls back to the last line's last item.
            if (!getAncestor().hasContainer())
                setParent(((TextBlock)getSource()).getLastLine().getLastItem());

            if (node == getAncestor())
                break;

            node = node.getPreviousSibling2();
        }

        // Heights are adjusted once, after every node has been laid out.
        LayoutEngine.adjustHeights((RowBox)getHostNode());
    }

    @Override
    int getPlacementType()
    {
        return 21595;
    }

    @Override
    int computeSize() 
        throws IOException,
		   IllegalAccessException,
		   InstantiationException,
		   InterruptedException,
		   NoSuchMethodException,
		   InvocationTargetException,
		   URISyntaxException,
		   InvalidKeyException,
		   NoSuchAlgorithmException,
		   BadPaddingException,
		   IllegalBlockSizeException,
		   NoSuchPaddingException 
    {
        RowBox node = (RowBox)getHostNode();
        // Nonzero only when the host starts a new run and its container's children are all empty.
        if (!node.startsNewRun() || !((ItemChain)node.getDelegate()).allChildrenEmpty())
            return 0;

        // Fixed-width placements add no spacing.
        int spacing = isFixedWidth() ? 0 : getHostNode().getOwner().getBox().getY();
        LayoutElement sibling = getHostNode().getPrevious();
        // Numbered siblings are skipped. The first other sibling gives its start plus next height
        // plus spacing.
        while (sibling != null)
        {
            if (NodeTraversalUtil.hasNumbering(sibling))
            {
                sibling = sibling.getPrevious();
                continue;
            }

			int start = sibling.getTop();
            int spacingResolved = spacing;
            int nextHeight = sibling.getNextHeight();

			return start + nextHeight + spacingResolved;
        }

        // With no usable sibling, the offset is the owner's left plus spacing.
        return getHostNode().getOwner().getLeft() + spacing;
    }

    @Override
    int getSpacing()
    {
        return defaultWidth;
    }

    @Override
    protected boolean isWrapping()
    {
        // Wrapping is disallowed only in the leading column with align type 2.
        return !isLeadingColumn() || getStyle().getSpacing() != 2;
    }

    @Override
    protected int getAvailable()
        throws IOException,
			   IllegalAccessException,
			   InstantiationException,
			   InterruptedException,
			   NoSuchMethodException,
			   InvocationTargetException,
			   URISyntaxException,
			   InvalidKeyException,
			   NoSuchAlgorithmException,
			   BadPaddingException,
			   IllegalBlockSizeException,
			   NoSuchPaddingException 
    {
        int bottom = super.getAvailable();
        TextBlock shape = (TextBlock)getSource();
        boolean inLeadingColumn = !isLeadingColumn();
        boolean hasSections = shape.getRoot().getMainLayout().hasPendingStyles().isTableWrapEnabled();
        // The margin-based bottom applies only outside the leading column, in compatibility mode 15
        // on (a table nested in a cell is laid out in that cell) and with a non-empty owner container.
        if (!inLeadingColumn || !hasSections || shape.getOwnerNode().isEmpty())
            return bottom;

        // The outer cell's bottom edge: its extent (its row's, edge kinds other than 1) plus its
        // top, the row's position; the cell is found from the host as computeExtent finds it.
        CellLayout cell = (CellLayout)getHost().findWithFlag(16);
        int bottomFromMargin = cell.getBottom();
        int leftFromRow = cell.getTop();
        return bottomFromMargin + leftFromRow;
    }

    @Override
    protected PolygonRegion createRect() 
        throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
    {
        TextBlock block = (TextBlock)getSource();
        int width = LayoutCalc.computeSimpleOffset(block);
        int left = computeStartPos(width);
        // Padding corrections apply only when the width is not fixed.
        if (!isFixedWidth())
        {
            if (getStyle().getRelativeTo() == 1 && (getStyle().getOffsetX() == 1 || getStyle().getOffsetX() == 3))
            {
                left -= LayoutMetrics.computeLeftPadding(block.getFirstLine().firstRow());
                int leading = LayoutMetrics.computeTrailingWidth(block.getFirstLine().nextRow().getFirstChild2().getOwnerView());
                left += leading;
                left += getStyle().getOffsetX() == 1 ? -getStyle().getHorizontalPosition() : getStyle().getWidth();
            }
            else if (getStyle().getOffsetX() == 3)
            {
                LayoutNode node = block.getStyle().getOptions().isVisible() ? block.getFirstLine().firstRow() : block.getFirstLine().nextRow().getFirstChild2();
                left += node.usesFixedSize() ? LayoutMetrics.computeLeftPadding(node) : LayoutMetrics.computeTrailingWidth(node.getOwnerView());
            }
            else if (getStyle().getOffsetX() != 2 && !block.getStyle().getOptions().isVisible())
            {
                LayoutNode node = block.getFirstLine().firstRow();
                left -= node.usesFixedSize() ? LayoutMetrics.computeTrailingWidth(node.getOwnerView()) : LayoutMetrics.computeLeftPadding(block.getFirstLine().firstRow());
            }
        }

        left += cacheAnchor();
        int height = getInnerNode().getAvailableWidth() - getHostNode().getTop();
        boolean noContentInBalancedSection = ((ItemChain)getHostNode().getDelegate()).allChildrenEmpty() && getHostNode().startsNewRun();
        // Top is the wrap shift in an empty balanced section. Otherwise it is the run's last line
        // when the chosen box is that run (flags 1), else 0.
        int top = noContentInBalancedSection ? computeWrapShift(height) : getBox().getFlags() == 1 ? ((BorderedRun)getBox()).getLastLine() : 0;

        height = getInnerNode().getAvailableWidth() - getHostNode().getTop();
        return translateRect(new PolygonRegion(left, top, width, height));
    }

    /**
     * True only when the document lets wrapped tables break across pages (compatibility option
     * doNotBreakWrappedTables off, as isSplittable reads it), the host is in the main story (only its
     * sections are SectionLayouts with a section format), and the section has at most 1 column.
     */
    boolean fitsSingleSection()
    {
        return getHost().getRoot().getMainLayout().hasPendingStyles().isBreakWrappedTables() && getHostNode().getOwnerNode().hasColumns()
            ? ((SectionLayout)getHostNode().getDelegate().findPaintAncestor()).getSectionFormat().getCount() <= 1
            : false;
    }

    /**
     * A wrapped table may be split at the page limit (its rows that fit stay, the rest move on)
     * only when the document lets wrapped tables break across pages.
     */
    boolean isSplittable()
    {
        return getHost().getRoot().getMainLayout().hasPendingStyles().isBreakWrappedTables();
    }

}
