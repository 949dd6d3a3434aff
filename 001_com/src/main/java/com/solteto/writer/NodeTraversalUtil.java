package com.solteto.writer;

import app.chart.Casts;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Contains utility code for traversing layout nodes.
 */
class NodeTraversalUtil
{
    /**
     * Computes list level for the shape layout.
     */
    static int computeListLevel(LineBox shape2)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        LineBox sibling = shape2;
        // If no earlier LineBox shares the container, sibling ends as null.
        while ((sibling = (LineBox)Casts.cast(sibling.getPrevious(), LineBox.class)) != null)
        {
            if (shape2.getContainer() == sibling.getContainer())
                break;
        }

        int level = shape2.getOffset();
        // The level is the smaller of the own offset and the sibling's spacing. Offset 3 with
        // spacing 1 gives 1.
        if (sibling != null && sibling.getSpacing() < level)
            level = sibling.getSpacing();

        return level;
    }

    /**
     * Classifies the node by its block placement and anchor wrapping.
     */
    static int getNumberingKind(Object holder)
    {
        // 1 is plain, 2 is a non-wrapping block, 4 is a wrapping block, and 3 is a wrapping
        // non-block without an override.
        int kind = 1;
        FloaterFormat anchor;
        boolean block;

        if (holder instanceof ContentNode)
        {
            ContentNode containerNode = (ContentNode)holder;
            anchor = FloaterFormat.fromAnchor(containerNode);

            block = containerNode.isInlineBlock();
        }
        else
        {
            // A holder that is not a ContentNode must be a LayoutItem.
            LayoutItem layoutNode = (LayoutItem)holder;
            anchor = FloaterFormat.fromAnchor(layoutNode);

            if (holder instanceof TextBlock)
            {
                TextBlock item = (TextBlock)layoutNode;
                // A block (kinds 2 and 4, which take the enclosing cell's lists) is a table whose
                // first row box sits in a cell (flags 16), as LineBox.isInlineBox tests a line.
                block = (item.getFirstLine().getFirstCell().getOwner().getFlags() == 16);
            }
            else
            {
                block = false;
            }
        }

        if (block)
            kind = anchor.isWrapping() ? 4 : 2;
        else if (anchor.isWrapping() && !hasNumberingOverride(holder instanceof LayoutElement ? ((LayoutElement)holder).getParentNode() : ((LayoutItem)holder).getParentNode()))
            kind = 3;

        return kind;
    }

    /**
     * Finds layout-level node corresponding to container (parent) element.
     */
    static ElementNode findContainingNode(ElementNode completedNode, ContainerElement owner)
    {
        // Get node preceding current node using its layout.
        LayoutElement node = null;

        // With a completed node the search starts at its previous sibling. Otherwise it starts at
        // the next sibling of the nearest holder that has one.
        if (completedNode != null)
            node = completedNode.getPreviousSibling2();
        else
            node = findNearestStoryNode(owner);

        LayoutItem root = null;
        if (node == null)
            return null;
        // A flag 8 node starts from its context's top item, any other from its parent.
        if (node.getFlags() == 8)
            root = ((RowBox)node).getContext().owner();
        else
            root = node.getParentNode();

        // Descends through first children and returns the block box of the first item or cell
        // whose layout data are not valid.
        for (LayoutItem back = root; back != null; back = back.getFirstChild())
            switch (back.getKind())
            {
                case 4:
                {
                    TextBlock paragraphLayout = (TextBlock)back;
                    if (!paragraphLayout.getStyle().getOptions().hasAnchor())
                    {
                        TableCell layout = findFieldStart(paragraphLayout);
                        if (!layout.getStyle().getFloater().hasAnchor())
                            return layout.getLeftFloats();
                    }
                    break;
                }

                case 32:
                {
                    TableCell layoutItem = (TableCell)back;
                    if (!layoutItem.getStyle().getFloater().hasAnchor())
                        return layoutItem.getLeftFloats();
                    break;
                }
            }

        return null;
    }

    /**
     * Finds closest enclosing item layout node whose parent is not a <see cref="LayoutNode"/>.
     */
    static TextBlock findRunAncestor(LayoutItem shape)
    {
        TextBlock run = null;
        for (LayoutItem shapeItem = shape; shapeItem != null; shapeItem = shapeItem.getParentNode())
        {
            // Only kind 4 nodes whose parent is not a LayoutNode qualify. The nearest one wins,
            // and the result is null if none does.
            if (shapeItem.getKind() != 4 || shapeItem.getParentNode() instanceof LayoutNode)
                continue;

            run = (TextBlock)shapeItem;
            break;
        }

        return run;
    }

    /**
     * Returns the next sibling of the nearest holder that has one.
     */
    static LayoutElement findNearestStoryNode(ContainerElement container)
    {
        // Climbs root containers until one has a next sibling, and returns null at the top.
        while (container != null && container.getNextSibling() == null)
            container = container.getRootContainer();

        return container == null ? null : container.getNextSibling();
    }

    /**
     * Retrieves node corresponding to attachment position in text layout.
     */
    static LayoutElement findMatchingNode(LayoutElement node)
    {
        LayoutElement match = null;
        // A node no longer linked into an item's run (no delegate) is skipped: every branch below
        // reads the delegate (parent item, a line's paragraph cell, the run links), and
        // LineBoxLayout.computeBaseOffset's fallback for a null match tests hasContainer itself.
        if (node.hasContainer())
        {
            int numberingKind;
            // A shape not starting a run, or a flag 8 node whose parent has a last child, attaches
            // to the previous node.
            if ((node.getFlags() == 32 && !node.startsNewRun()) ||
                (node.getFlags() == 8 && !node.getParentNode().hasNoLastChild()))
                match = node.getPrevious();
            else if ((numberingKind = getListKind(node)) == 0)
            {
                LayoutElement sibling = ((ElementNode)node).getLayoutNode().findNextSibling(node);
                match = sibling;
            }
            else if (numberingKind >= 0)
            {
                TableCell cell = node.getFlags() == 32
                        ? (TableCell)node.getParentNode()
                        : findFieldStart((LayoutItem)node.getParentNode().getParentNode());

                match = findNextSibling(cell) == null ? null : node.getPrevious();
            }
        }
        return match;
    }

    /**
     * Follows the chain of linked cells forward and returns the first item of its last cell.
     */
    static LayoutElement findRootOfChain(TableCell cell)
    {
        TableCell last = cell;
        TableCell next;
        // last ends on the final cell with no successor. The chain must not loop back on itself.
        for (; cell != null; cell = next)
        {
            next = findNextSibling(cell);
            last = cell;
        }

        // Under a kind 16 parent, the first item of the enclosing item's first line is taken.
        LayoutElement root = last.getParentNode().getKind() == 16 ? findRunAncestor(last).getFirstLine().getFirstItem() : last.getFirstItem();
        return root;
    }

    /**
     * Finds the first table cell reached through the item's line containers.
     */
    static TableCell findFieldStart(LayoutItem item)
    {
        TableCell start = null;
        LayoutItem field = item;
        while (field != null)
        {
            // Follows first-line containers until it reaches a kind 32 node.
            field = ((TextBlock)field).getFirstLine().firstRow().getFirst();
            if (field.getKind() == 32)
            {
                start = (TableCell)field;
                break;
            }
        }

        return start;
    }

    /**
     * Tells if an enclosing cell or item of the node has its flag set.
     */
    private static boolean hasNumberingOverride(LayoutItem parent)
    {
        TableCell cell = null;
        TextBlock item = null;

        // Climbing overwrites item and cell, so each ends as the outermost match.
        LayoutItem back = parent;
        // Get the outermost table cell and/or item if any.
        while (back != null)
        {
            switch (back.getKind())
            {
                case 4:
                    item = (TextBlock)back;
                    break;

                case 32:
                    cell = (TableCell)back;
                    break;
            }

            back = back.getParentNode();
        }

        boolean inherited;
        if (cell != null)
            inherited = cell.getStyle().getFloater().hasAnchor();
        else
            inherited = false;

        // Either the cell's or the item's flag is enough.
        if (item != null)
            inherited = inherited || item.getStyle().getOptions().hasAnchor();

        return inherited;
    }

    /**
     * Returns top-level enclosing element node if there is one.
     */
    static ElementNode findEnclosingContainer(LayoutElement current)
    {
        for (LayoutElement ancestor = current, node = null; ;)
        {
            // Flags 8 and 32 record a candidate and keep climbing, and 16 and 64 pass through. Any
            // other flag returns the outermost candidate, or null.
            switch (ancestor.getFlags())
            {
                case 8:
                case 32:
                    node = ancestor;
                    ancestor = ancestor.getOwner();
                    break;

                case 16:
                case 64:
                    ancestor = ancestor.getOwner();
                    break;

                default:
                    return (ElementNode)node;
            }
        }
    }

    /**
     * Follows the chain of linked cells backward and returns the last item of its first cell.
     */
    static LayoutElement findChainEnd(TableCell cell)
    {
        TableCell last = cell;
        TableCell previous;
        for (; cell != null; cell = previous)
        {
            previous = findPreviousSibling(cell);
            last = cell;
        }

        LayoutElement root = last.getParentNode().getKind() == 16 ? findRunAncestor(last).getLastLine().getLastItem() : last.getLastItem();
        return root;
    }

    /**
     * Returns the cell linked before the given one, if it shares the same layout data.
     */
    static TableCell findPreviousSibling(TableCell cell)
    {
        LayoutItem node = cell;

        if (node.getParentNode().getKind() == 16)
        {
            LayoutItem current = cell;

            // Climb out of nested kind-16 parents.
            while (current.getParentNode().getKind() == 16)
            {
                // Each nested kind 16 parent is left two levels at a time.
                current = current.getParentNode().getParentNode();
            }

            node = current.getParentNode();
        }

        TableCell sibling;
        if (node.getFirstChild() == null)
            sibling = null;
        else
        {
            // Get the cell directly or through an item layout.
            if (node.getFirstChild() instanceof TableCell)
                sibling = (TableCell)node.getFirstChild();
            else
                sibling = findFieldStart((LayoutItem)node.getFirstChild());

            // There is no sibling when layout data do not match.
            if (sibling.getStyle().getFloater() != cell.getStyle().getFloater())
                sibling = null;
        }

        return sibling;
    }

    /**
     * Tells if the list kind of the node is positive.
     */
    static boolean isLinkedToList(LayoutElement node)
    {
        return getListKind(node) >= 1;
    }

    /**
     * Returns the cell linked after the given one, if it shares the same layout data.
     */
    static TableCell findNextSibling(TableCell cell)
    {
        LayoutItem node = cell;

        if (node.getParentNode().getKind() == 16)
        {
            LayoutItem current = cell;

            // Climb out of nested kind-16 parents.
            while (current.getParentNode().getKind() == 16)
            {
                current = current.getParentNode().getParentNode();
            }

            node = current.getParentNode();
        }

        TableCell sibling;
        if (node.getLastChild() == null)
            sibling = null;
        else
        {
            // Get the cell directly or through an item layout.
            if (node.getLastChild() instanceof TableCell)
                sibling = (TableCell)node.getLastChild();
            else
                sibling = findFieldStart((LayoutItem)node.getLastChild());

            // There is no sibling when layout data do not match.
            if (sibling.getStyle().getFloater() != cell.getStyle().getFloater())
                sibling = null;
        }

        return sibling;
    }

    /**
     * Tells if the list kind of the node is not zero.
     */
    static boolean hasNumbering(LayoutElement node)
    {
        return getListKind(node) != 0;
    }

    /**
     * Computes list kind from nesting level and style flags.
     */
    static int getListKind(LayoutElement node)
    {
        int result = 0;

        switch (node.getFlags())
        {
            case 8:
            {
                // Compute nesting level.
                RowBox cell = (RowBox)node;
                int level = 0;
                // Counts owners with flag 16, stepping two owners per level.
                for (LayoutElement i = cell; i != null && i.getOwner().getFlags() == 16; i = i.getOwner().getOwner())
                    level++;

                // A flagged top item gives a negative kind, for example level 2 gives -3.
                // hasNumbering is then true but isLinkedToList is false.
                if (cell.getContext().owner().getStyle().getOptions().hasAnchor())
                    result = -1 - level;
                else if (!(level != 0) && findFieldStart(cell.getContext().owner()).getStyle().getFloater().hasAnchor())
                    result = 1;
                else
                    result = 0;
                break;
            }
            case 32:
            {
                LineBox shape = (LineBox)node;
                // A shape gives 1 only when findWithFlag(16) finds nothing and the container's
                // layout data are valid.
                result = shape.findWithFlag(16) == null && shape.getContainer2().getStyle().getFloater().hasAnchor()
                        ? 1
                        : 0;
                break;
            }
            default:
                result = 0;
                break;
        }

        return result;
    }
}
