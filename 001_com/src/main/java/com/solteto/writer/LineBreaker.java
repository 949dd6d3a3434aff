/*
 * Shrinks the extent of a chain of layout boxes while doing so keeps reducing the chain's measured
 * size, then clamps the extent to the space left in the container. breakLine finds the chain head,
 * takes leadingExtent as the floor, and repeatedly applies one less than the current overflow
 * through reserveSpace. reserveSpace re-maps the chain and places its notes again. If a step makes
 * neither maxExtent measure smaller, the last underflow is reapplied and the loop stops. root
 * holds the head only while breakLine runs. expandable and isBreakable are static tests on a
 * single box.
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

/**
 * Shrinks the extent of a chain of layout boxes step by step while that keeps reducing
 * its size, then clamps it to the space left in its container.
 */
class LineBreaker
{
    /**
     * Set at the start of breakLine and set back to null when it returns normally.
     */
    private LayoutBox root;

    /**
     * Gets the largest child size among the boxes that share the head of p.
     */
    private static int maxExtent(LayoutBox p, boolean includeHead) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Walks the siblings from the head through getNextSibling4 and stops at the first box that
        // belongs to another head. An empty chain gives 0.
        LayoutBox current = p.getHead();
        int extent = 0;
        while(current != null)
        {
            if (current.getHead() != p.getHead())
            {
                break;
            }

            extent = Math.max(extent, TreeSizes.sizeOfChildren(current, includeHead));
            current = current.getNextSibling4();
        }

        return extent;
    }

    /**
     * Gets the extent of a part element.
     */
    private static int partExtent(LayoutElement el) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {

        int result = 0;
        // Flag 32 measures an element node without its head. Flag 8 takes a row box's right
        // offset. Any other flag throws.
        switch (el.getFlags())
        {
            case 32:
                result = TreeSizes.sizeOf((ElementNode) el, false);
                break;


            case 8:
                RowBox listener = (RowBox) el;
                result = listener.getRightOffset();
                break;

            default:
                throw new IllegalStateException("Unexpected part type.");
        }

        return result;
    }

    /**
     * Applies a new extent to a chain and places its notes again.
     */
    private static void reserveSpace(LayoutBox head, int offset) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The page's float bounds (if it has any) are marked ready only while the chain is placed
        // again, and unmarked at the end.
        FlowBounds move = head.getContainer().getOwnerBoxOrCreate(false);
        // The owner box is looked up without being created, so move can be null and both uses of
        // it are guarded.
        if (move != null)
        {
            move.setReady(true);
        }

        // Underlines are applied first. The new extent is then mapped, and the group start's
        // bottom is lifted to Integer.MAX_VALUE >> 1 before the notes are placed.
        UnderlineApplier.applyToChain(head);
        head.mapCode(offset);
        head.findGroupStart().setBottom(Integer.MAX_VALUE >> 1);
        EndnotePlacer sizer = new EndnotePlacer();

        LayoutBox current = head;
        while(current != null)
        {
            if (current.getHead() != head)
            {
                break;
            }

            // Each box in the chain has its notes placed at its own bottom, which the mapping
            // above has just changed.
            sizer.placeNote(current, current.getBottom());
            current = current.getNextSibling4();
        }

        if (move != null)
        {
            move.setReady(false);
        }
    }

    /**
     * Determines whether a LayoutBox may be expanded.
     */
    static boolean expandable(LayoutBox p) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Boxes with no style, and simple single boxes, are never expandable.
        if (p.hasNoStyle() ||
                p.isSimpleSingle())
        {
            return false;
        }

        SectionLayout sect = p.getLayout().getPreviousSection();
        // A size comparison is only made for a box in the root group whose layout has a previous
        // section in the same format as the one before it.
        boolean compareSize = p.isInRootGroup() &&
                sect != null &&
                sect.isSameFormatAsPrevious();
        if (compareSize)
        {
            // A previous section with columns turns the comparison off, unless the group start has
            // no children.
            if (sect.getSectionFormat().getColumnCount() != 0 &&
                    !p.findGroupStart().isChildless())
            {
                compareSize = false;
            }
        }

        if (compareSize)
        {
            // Even when the method then returns false, this changes p's extent to the smaller of
            // the container's remaining width and the widest child size in the chain.
            p.mapCode(Math.min(p.getContainer().getAvailableWidth() - p.getTop(),
                    maxExtent(p, true)));
            // True only for a box that is not pinned, whose layout is visible, that is not its own
            // group start, and that is decorated.
            if (!p.isPinned() &&
                    TextStyle4.nodeVisible(p.getLayout())&&
                    p.findGroupStart() != p )
            {
                return p.isDecorated();
            }
        }

        return false;
    }

    /**
     * Determines whether a LayoutBox is breakable by line breaker.
     */
    static boolean isBreakable(LayoutBox p)
    {
        // Without a top listener that has children, the box is not breakable.
        if (p.getTopListener() == null || p.getTopListener().isChildless())
        {
            return false;
        }

        if (!p.isChildless())
        {
            // A box with children is also not breakable when it is the flag 0x02 entry of its
            // story header.
            if (StoryLocator.getStoryHeader(p.getTopListener().getNextSibling()).findWithFlag(0x02) == p)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets the leading extent of the chain starting at p.
     */
    private static int leadingExtent(LayoutBox p) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Walks the chain from p and returns the first measure it finds. A breakable box gives its
        // top listener's sum. A box with children gives its next sibling's part extent. A box
        // whose bottom listener has children gives that listener's sum. A chain with none of these
        // gives 0.
        LayoutBox current = p;
        while(current != null && current.getHead() == p.getHead())
        {
            if (LineBreaker.isBreakable(current))
            {
                // A listener's extent adds its separator part and its extent node, as
                // PositionedNode.computeLength does (a listener has no next/previous element).
                return LineBreaker.partExtent(current.getTopListener().getNextSibling()) +
                        current.getTopListener().getBodyNode().getBottom() +
                        current.getTopListener().getExtent().getBottom();
            }

            if (!current.isChildless())
            {
                return LineBreaker.partExtent(current.getNextSibling());
            }

            if (current.getBottomListener() != null &&
                    !current.getBottomListener().isChildless())
            {
                return LineBreaker.partExtent(current.getBottomListener().getNextSibling()) +
                        current.getBottomListener().getBodyNode().getBottom() +
                        current.getBottomListener().getExtent().getBottom();
            }

            current = current.getNextSibling4();
        }

        return 0;

    }

    /**
     * Gets the root LayoutBox.
     */
    LayoutBox getRoot()
    {
        return this.root;
    }

    /**
     * Performs line breaking on a LayoutBox.
     */
    void breakLine(LayoutBox head) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Works from the chain head, so any box in the chain can be passed in.
        root = head.getHead();
        int top = LineBreaker.leadingExtent(root);
        int lowestOverflow = Integer.MAX_VALUE;
        while (true)
        {
            // underflow measures the children together with the head and overflow measures them
            // without it. The loop ends as soon as either is no larger than the leading extent.
            int underflow = maxExtent(root, true);
            int overflow = LineBreaker.maxExtent(root, false);
            if ((underflow <= top) ||
                    (overflow <= top))
            {
                break;
            }

            // Example: an overflow of 120 requests an extent of 119.
            reserveSpace(root, overflow - 1);
            int newUnderflow = maxExtent(root, true);
            int newOverflow = LineBreaker.maxExtent(root, false);
            // A step is kept only when the new overflow does not exceed the lowest one seen so far
            // and one of the two measures shrank. For example, an underflow going from 150 to 140
            // continues the loop.
            if (newOverflow <= lowestOverflow)
            {
                if (underflow > newUnderflow)
                {
                    lowestOverflow = newOverflow;
                    continue;
                }

                if (overflow > newOverflow)
                {
                    lowestOverflow = newOverflow;
                    continue;
                }
            }

            // The last step did not help, so go back to the previous extent
            reserveSpace(root, underflow);
            break;
        }

        // Caps the extent at the chain's widest child size. The next check then caps it at the
        // container's free width. Example: available width 500 and top 420 give space 80, so a
        // bottom of 100 is mapped to 80.
        root.mapCode(Math.min(maxExtent(root, true), root.getBottom()));
        int space = root.getContainer().getAvailableWidth() - root.getTop();
        if (space < root.getBottom())
        {
            root.mapCode(space);
        }

        root = null;
    }

}
