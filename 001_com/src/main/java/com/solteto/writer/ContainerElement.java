/*
 * Abstract layout node that owns a chain of child elements. The chain is held as first and last
 * pointers (nextSibling and previousSibling), and the children link to each other through getNext
 * and getPrevious. Children enter through insertNode, leave through detachNode and move between
 * containers with moveNodeOut; each of these steps runs layoutPass, which clears the cached
 * ChartElement result and updates the hidden state. layoutPass reads its int argument as bit
 * flags: 1 unhides, 2 sends the pass up to the owner, and 4 sends it down to every child. Parent
 * and root containers are read from the inherited previous and next fields.
 */
package com.solteto.writer;

import app.chart.ChartElement;
import app.chart.ListUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

abstract class ContainerElement extends LayoutElement
{
    /**
     * Cached result returned by getApsProperty; every layoutPass that is not skipped clears it to
     * null.
     */
    private ChartElement layoutResult;
    /**
     * Item read by findLinkedElement; clearLayoutData clears it on this container and on every
     * descendant.
     */
    private LayoutItem     layoutData;
    /**
     * First child of this container, despite the name; null when there are no children.
     */
    private LayoutElement nextSibling;
    /**
     * Last child of this container; insertNode and detachNode keep it in step with nextSibling.
     */
    private LayoutElement previousSibling;
    /**
     * Returned by isValid; bit 1 of layoutPass sets it to false.
     */
    private boolean    hidden;
    /**
     * When set, layoutPass returns true at once and does no work.
     */
    private boolean    flagged;
    
    ContainerElement()
    {
        super();
    }

    LayoutItem getLayoutData()
    {
        return this.layoutData;
    }

    /**
     * The first element of the item FlowBounds recorded on this container (its layout data: the
     * item where the float flow stops), or null when none is recorded or it is the given element's
     * own item. A line whose height changed hands that element a layout pass.
     */
    LayoutElement findLinkedElement(LayoutElement element)
    {
        return this.layoutData == null || this.layoutData == element.getDelegate() ? null : this.layoutData.getFirstItem();
    }

    /**
     * Clears this container's layout data, then that of each child recursively. Every child is
     * cast to ContainerElement, so a child of any other LayoutElement type throws
     * ClassCastException.
     */
    void clearLayoutData()
    {
        setLayoutData(null);
        ContainerElement sibling = (ContainerElement) getNextSibling();
        while (sibling != null) {
            sibling.clearLayoutData();
            sibling = (ContainerElement) sibling.getNext();
        }
    }

    @Override
    void reset()
    {
        super.reset();
        LayoutElement sibling = getNextSibling();
        while (sibling != null) {
            sibling.reset();
            sibling = sibling.getNext();
        }
    }

    @Override
    void setAps(ChartElement aps)
    {
        this.layoutResult = aps;
    }

    /**
     * Calls attachTo first, then runs pass 3 (bits 1 and 2) on this container before taking
     * ownership of node. The first and last pointers below are updated only from node.getPrevious
     * and node.getNext, so node must already be linked to its neighbours by that point.
     */
    void insertNode(LayoutElement node) throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        node.attachTo(this);
        this.layoutPass(3);

        node.setOwner(this);

        // Node becomes the last child when the chain was empty or when it now follows the old last
        // child. For children A, B and a node placed after B, last becomes the node and first
        // stays A.
        if (getPreviousSibling() == null || node.getPrevious() == getPreviousSibling()) {
            this.setPreviousSibling(node);
        }

        // Likewise, node becomes the first child when the chain was empty or when it precedes the
        // old first child.
        if (getNextSibling() == null || node.getNext() == getNextSibling()) {
            this.setNextSibling(node);
        }
    }

    /**
     * Does nothing when before is this container, and a null before is replaced by the result of
     * splitAt. After pass 4 on before, each ancestor of before, from its parent upward, hands its
     * last children to before through swapWith, one at a time, until node itself has been handed
     * over.
     */
    void moveNodeInto(LayoutElement node, ContainerElement before) throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        if (before != this) {
            if (before == null) {
                before = this.splitAt();
            }

            before.layoutPass(4);
            ContainerElement container = before.getParentContainer();

            boolean flag = true;

            // move the trailing children of each ancestor until the given node has been moved
            while (flag && container != null) {
                // The loop re-reads getPreviousSibling on every turn, so it ends only if swapWith
                // takes the child out of container.
                while (flag && container.getPreviousSibling() != null) {
                    // The flag is cleared before the swap, so node itself is still moved and both
                    // loops stop after it.
                    if (container.getPreviousSibling() == node) {
                        flag = false;
                    }

                    container.getPreviousSibling().swapWith(before);
                }

                container = container.getParentContainer();
            }
        }
    }

    /**
     * Undoes insertNode: calls node.layout(this), runs pass 3 on this container, repairs the first
     * and last pointers and clears the owner. The pointers are repaired from node.getNext and
     * node.getPrevious, so these must still point at the node's old neighbours.
     */
    void detachNode(LayoutElement node, boolean disengage) throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        node.layout(this);
        this.layoutPass(3);

        // remove from linked list
        if (getNextSibling() == node) {
            setNextSibling(node.getNext());
        }

        if (getPreviousSibling() == node) {
            setPreviousSibling(node.getPrevious());
        }

        node.setOwner(null);

        // If there are no other nodes in this chain, discard it completely.
        if (disengage && isChildless()) {
            detach();
        }
    }

    void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    void setLayoutData(LayoutItem data)
    {
        this.layoutData = data;
    }

    @Override
    boolean layoutPass(int pass) throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        boolean result = false;

        // Returns true without work when flagged, or when isValid is false and bit 4 is not set.
        // Because && binds tighter than ||, flagged wins whatever the pass. For example, pass 3 on
        // a container whose hidden field is false returns true and changes nothing.
        if (!isValid() && (pass & 4) == 0 || isFlagged()) {
            result = true;
        } else {

            UnderlineApplier.applyToMarked(pass, this);
            UnderlineApplier.applyTextFlags(pass, this);

            this.setAps(null);

            // Bit 2 repeats the same pass on the owner and invalidates the owner node.
            if ((pass & 2) != 0) {
                if (getOwner() != null) {
                    getOwner().layoutPass(pass);
                }
                if (getOwnerNode() != null) {
                    getOwnerNode().invalidate();
                }
            }

            if ((pass & 1) != 0) {
                setHidden(false);
            }

            // bit 4 passes the request on to all children
            if ((pass & 4) != 0 && getFlags() != 32) {
                LayoutElement sibling = getNextSibling();
                while (sibling != null) {
                    // Each child gets pass | 1, so pass 4 reaches the children as 5 and unhides
                    // them. A flags value of 32 on this container blocks the descent entirely.
                    sibling.layoutPass(pass | 1);
                    sibling = sibling.getNext();
                }
            }
        }
        return result;
    }

    /**
     * Returns the children from first (the first child when first is null) up to but not including
     * last. The walk stops early at a null or at a node owned by another container. A null last
     * collects to the end of the chain, and first == last gives an empty array.
     */
    LayoutElement[] collectChildren(LayoutElement first, LayoutElement last)
    {
        if (first == null) {
            first = getNextSibling();
        }

        ArrayList<LayoutElement> result = new ArrayList<LayoutElement>();
        while (first != null && last != first && this == first.getOwner()) {
            ListUtils.add(result, first);
            first = first.getNext();
        }

        LayoutElement[] childArray = new LayoutElement[result.size()];
        for (int i = 0; i < childArray.length; i++) {
            childArray[i] = (LayoutElement) result.get(i);
        }
        return childArray;
    }

    void setNextSibling(LayoutElement nextSibling)
    {
        this.nextSibling = nextSibling;
    }

    /**
     * Moves node from this container into context unless context already owns it. The disengage
     * flag decides whether this container detaches itself once it is left without children.
     */
    void moveNodeOut(LayoutElement node, ContainerElement context) throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        if (node.getOwner() != context) {
            boolean disengage;
            // With flags 2, both containers are cast to LayoutBox, and this one is kept only when
            // both share a head. In every other case it is discarded unless its flags are 2048.
            if (getFlags() == 2) {
                LayoutBox thisBox = (LayoutBox) this;
                LayoutBox contextBox = (LayoutBox) context;
                disengage = thisBox.getHead() != contextBox.getHead();
            } else {
                disengage = getFlags() != 2048;
            }

            this.detachNode(node, disengage);
            context.insertNode(node);
        }
    }

    void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    @Override
    ChartElement getApsProperty() throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        return this.layoutResult;
    }

    void setPreviousSibling(LayoutElement previousSibling)
    {
        this.previousSibling = previousSibling;
    }

    /**
     * Walks the owner chain upward from node, so node itself counts; a null node gives false.
     */
    boolean containsNode(LayoutElement node)
    {
        while (node != null) {
            if (node == this) {
                return true;
            }
            node = node.getOwner();
        }
        return false;
    }

    ContainerElement getRootContainer()
    {
        return (ContainerElement) this.next;
    }

    @Override
    boolean isValid()
    {
        // Returns the hidden flag, so a container counts as valid while hidden is true; layoutPass
        // reads validity through this method.
        return this.hidden;
    }

    @Override
    LayoutElement copyNode()
    {
        // The copy starts with no children, so it never shares a child chain with the original.
        ContainerElement copy = (ContainerElement) super.copyNode();
        copy.setNextSibling((LayoutElement) null);
        copy.setPreviousSibling((LayoutElement) null);
        return copy;
    }

    /**
     * The first child is read without a null check, so the container must have at least one child.
     * If the first child is not valid, the result is 0. Example: valid children at tops 0 and 40,
     * followed by an invalid one, where the second has next height 12 and wrap height 15, give 40
     * + 15 = 55.
     */
    protected int computeHeight() throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        // bottom of the last child in the leading run of valid children
        LayoutElement node = getNextSibling();
        while (node.isValid()) {
            LayoutElement next = node.getNext();
            if (next == null || !next.isValid()) {
                return node.getTop() + Math.max(node.getNextHeight(), node.getWrapHeight());
            }
            node = next;
        }
        return 0;
    }

    ContainerElement getParentContainer()
    {
        return (ContainerElement) previous;
    }

    /**
     * X, Y, Z and width are all fixed at 0 for containers.
     */
    int getX()
    {
        return 0;
    }

    int getY()
    {
        return 0;
    }

    int getZ()
    {
        return 0;
    }

    /**
     * Childless means no first child; detachNode uses this to decide whether to discard the
     * container.
     */
    boolean isChildless()
    {
        return this.getNextSibling() == null;
    }

    int getWidth()
    {
        return 0;
    }

    boolean isFlagged()
    {
        return this.flagged;
    }

    /**
     * True when this container is, or lies in, the frame (flags 2048) of a floating shape: the
     * frame's content node is anchored with type 4 or 5 (FloaterFormat.isFloating).
     */
    boolean isFloating()
    {
        LayoutElement frame = findWithFlag(2048);
        return frame != null && ((FrameNode) frame).getContent().getBorderStart().getSideBorder().isFloating();
    }

    LayoutElement getNextSibling()
    {
        return this.nextSibling;
    }

    LayoutElement getPreviousSibling()
    {
        return this.previousSibling;
    }

    boolean isRoot()
    {
        return false;
    }
}
