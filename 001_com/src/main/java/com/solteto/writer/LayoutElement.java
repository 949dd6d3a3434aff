/*
 * Base for nodes of the layout tree. Each element holds an owner container, directly or through a
 * NodeHolder, next/previous links within its delegate's run, and four edge values that start at
 * Integer.MIN_VALUE. translateBox moves a point into the space of the nearest owner carrying a
 * flag by summing offsets up the owner chain, and findWithFlag locates such owners. notifyChange
 * runs layout pass 3 at once or sends it as a message. Subclasses supply getFlags, layoutPass and,
 * where used, the Aps property.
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

abstract class LayoutElement extends BaseMessageHandler implements Cloneable
{
    /**
     * Holds a ContainerElement or a NodeHolder. getOwner resolves a holder to its current node on
     * every call.
     */
    private Object ownerRef;
    /**
     * next and previous link elements of a run; startsNewRun and endsRun compare delegates across
     * them.
     */
    LayoutElement next;
    LayoutElement previous;
    /**
     * All four edges read back as Integer.MIN_VALUE until their setters run.
     */
    private int left = Integer.MIN_VALUE;
    private int top = Integer.MIN_VALUE;
    private int right = Integer.MIN_VALUE;
    private int bottom = Integer.MIN_VALUE;
    /**
     * Walks from element up the owner chain and stops at the first element whose flags share a bit
     * with kind. Each element passed adds its left and top. Element (10,5) under owner (20,30)
     * under a flag-1 element maps point (1,2) to (31,37); an element that itself matches returns
     * the point unchanged.
     */
    static app.chart.IntPoint translateBox(LayoutElement element, app.chart.IntPoint point, int kind) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        int y = 0;
        LayoutElement current = element;
        int x = 0;

        // Accumulate offsets up the owner chain until an element of the requested kind is reached
        while (current != null && (current.getFlags() & kind) == 0)
        {
            FloatPlacement placement;
            if (current instanceof ElementNode)
            {
                placement = ((ElementNode) current).getContainer();
            }
            else
            {
                placement = null;
            }

            // A float container with a cached primary rect adds the rect's origin; unless it is
            // placed on the right side, the owner's margin box is then subtracted.
            if (placement != null && placement.hasCachedPrimary())
            {
                app.chart.IntPoint size = placement.getPrimaryRect().getOrigin();
                x += size.getX();
                y = size.getY() + y;
                if (!placement.isRightSide())
                {
                    app.chart.IntPoint margin = current.getOwner().getMarginBox();
                    x -= margin.getX();
                    y -= margin.getY();
                }
            }

            x = current.getLeft() + x;
            y = current.getTop() + y;
            // Only a parentless element with flags exactly 2048, translated toward kind 1, leaves
            // the owner chain here; every other element steps to its owner.
            if (current.getOwner() != null || current.getFlags() != 2048 || kind != 1)
            {
                current = current.getOwner();
                continue;
            }

            ContentNode content;
            // Climbs while the content's owner node has kind3 5, taking the wrapper's owner each
            // time.
            for (content = ((FrameNode) current).getContent(); content.getOwnerNode().getKind3() == 5; content = ((BoxRunWrapper) content.getOwnerNode()).getOwner())
            {
            }

            // The content's getBox calls translateBox with kind 1 in turn, so the frame's offset
            // continues from the content's page position. The break leaves current non-null, which
            // skips the exception below.
            app.chart.IntPoint box = content.getBox();
            x += box.getX();
            y += box.getY();
            break;
        }

        // Reached only when the chain ends without any element of the requested kind.
        if (current == null)
        {
            throw new IllegalStateException("Cannot translate from '" + element.getFlags() + "' in '" + element.getOwnerNode().getKind3() + "' to '" + kind + "'.");
        }

        return new app.chart.IntPoint(point.getX() + x, y + point.getY());
    }

    /**
     * Clears the Aps of the element and recursively of each child, starting from getNextSibling
     * and following getNext; null does nothing.
     */
    static void detachTree(LayoutElement element)
    {
        if (element != null)
        {
            element.setAps((app.chart.ChartElement) null);
            if (element instanceof ContainerElement)
            {
                for (LayoutElement child = ((ContainerElement) element).getNextSibling(); child != null; child = child.getNext())
                {
                    detachTree(child);
                }
            }
        }

    }

    /**
     * True only when an owner node exists and the reflow state is not fully reflowed: no state is
     * pushed, or a layout pass (state 2) is running rather than only edits (state 1). Named apart
     * from InlineItem's int hasNoStyle (the node type code), which would hide it in runs.
     */
    boolean isReflowPending()
    {
        boolean result = false;
        if (this.getOwnerNode() != null && !this.getOwnerNode().getLayoutState().isFullyReflowed())
        {
            result = true;
        }

        return result;
    }

    app.chart.IntPoint getBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The origin translated to the nearest flag-1 owner.
        return translateBox(this, app.chart.IntPoint.ZERO, 1);
    }

    void reset()
    {
    }

    boolean isLastInParent()
    {
        // True only if this element is its owner's last child by getPreviousSibling and the owner
        // is likewise last, level by level, so an owner must exist at each level reached.
        return this == this.getOwner().getPreviousSibling() && this.getOwner().isLastInParent();
    }

    abstract int getFlags();

    void setAps(app.chart.ChartElement aps)
    {
        // The base accepts only null, which is the value detachTree passes.
        if (aps != null)
        {
            throw new IllegalStateException("Derived class must implement Aps property.");
        }
    }

    void setOwnerRef(NodeHolder holder)
    {
    }

    /**
     * The parent argument is not used; pass 1 runs.
     */
    void layout(ContainerElement parent) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        this.layoutPass(1);
    }

    @Override
    void handleAsyncMessage(Object message, CallFrame frame) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // message and frame are ignored; pass 3 runs only while a delegate is attached. This is
        // the receiving end of notifyChange's dispatch.
        if (this.getDelegate() != null)
        {
            this.layoutPass(3);
        }
    }

    abstract boolean layoutPass(int pass) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    protected Object cloneRaw()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    boolean hasContainer()
    {
        return this.getDelegate() != null;
    }

    /**
     * True when the page this element lies on (its flag-1 owner) also holds groups of a section
     * other than its own, as a continuous section break leaves it; a page (BorderedRun) answers
     * for itself. False for an element outside any page.
     */
    boolean isShared()
    {
        // asTextNode includes this element itself when it carries flag 1.
        BorderedRun page = this.asTextNode();
        return page != null && page.isShared();
    }

    boolean isFirstInParent()
    {
        // The first child is read from the owner's getNextSibling, the last from
        // getPreviousSibling.
        return this == this.getOwner().getNextSibling();
    }

    boolean isLastChild()
    {
        return this == this.getOwner().getPreviousSibling();
    }

    boolean startsNewRun()
    {
        // True at the head of the list or when the previous element belongs to another delegate;
        // endsRun mirrors this with next.
        return this.previous == null || this.previous.getDelegate() != this.getDelegate();
    }

    void onPositioned(int value)
    {
    }

    int getNextHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Throws for any type that does not override it.
        throw new IllegalStateException("NextHeight is not available for parts of " + this.getClass().getName() + " type.");
    }

    ContainerElement getOwner()
    {
        return this.ownerRef instanceof NodeHolder ? ((NodeHolder) this.ownerRef).getNode() : (ContainerElement) this.ownerRef;
    }

    /**
     * The container this element sits in, the same as getOwner.
     */
    ContainerElement getParent()
    {
        return this.getOwner();
    }

    /**
     * The layout item whose run holds this element.
     */
    LayoutItem getParentNode()
    {
        return this.getDelegate();
    }

    void setOwner(ContainerElement owner)
    {
        // When the owner exposes an ancestor holder, the holder is stored, so later getOwner calls
        // follow whatever node it holds. A null owner stores null.
        this.ownerRef = owner != null && owner.getAncestorRef() != null ? owner.getAncestorRef() : owner;
    }

    boolean endsRun()
    {
        return this.next == null || this.next.getDelegate() != this.getDelegate();
    }

    BorderedRun asTextNode()
    {
        return (BorderedRun) this.findWithFlag(1);
    }

    CellLayout asPicture()
    {
        return (CellLayout) this.findWithFlag(16);
    }

    DocumentSettings2 getParams()
    {
        return this.getRoot().getOptions();
    }

    app.chart.IntPoint getMarginBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // translateBox subtracts this point from a float's origin when the float is not on the
        // right side.
        return new app.chart.IntPoint(this.getLeft(), this.getTop());
    }

    app.chart.IntSize getEndMargins() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return new app.chart.IntSize(this.getRight(), this.getBottom());
    }

    app.chart.IntRect getFullBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return new app.chart.IntRect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
    }

    int getHorizontalMargin() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Left 5 and right 7 give 12; while both are still Integer.MIN_VALUE the int sum wraps to
        // 0.
        return this.getLeft() + this.getRight();
    }

    int getVerticalMargin() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return this.getTop() + this.getBottom();
    }

    void notifyChange() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if (this.isValid())
        {
            // Only valid elements react. Outside an edit-only reflow the change is sent as a
            // message through dispatch; otherwise pass 3 runs at once.
            if (this.isReflowPending())
            {
                // The frame carries pass number 3, which handleAsyncMessage later runs.
                this.dispatch(this, new CallFrame(this, 3, -1, null));
            }
            else
            {
                this.layoutPass(3);
            }

        }
    }

    app.chart.ChartElement getApsProperty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        throw new IllegalStateException("Derived class must implement Aps property.");
    }

    void attachTo(ContainerElement newSibling) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // newSibling is not used; pass 1 runs.
        this.layoutPass(1);
    }

    void swapWith(ContainerElement newNode) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Both moves are done by the owner, so an owner must be set.
        this.getOwner().moveNodeOut(this, newNode);
    }

    void removeFrom(ContainerElement targetParent) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        this.getOwner().moveNodeInto(this, targetParent);
    }

    void detach() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Each unlink step is skipped when its link is absent, so calling this on a detached
        // element does nothing.
        if (this.getOwner() != null)
        {
            this.getOwner().detachNode(this, true);
        }

        if (this.getDelegate() != null)
        {
            this.getDelegate().unlinkItem(this);
        }

    }

    LayoutElement findWithFlag(int kind)
    {
        // Matches on any shared bit, so flags 3 match kind 1 and kind 2. Without a match the
        // search goes to the owner, giving null at the top.
        return (this.getFlags() & kind) == 0 ? (this.getOwner() != null ? this.getOwner().findWithFlag(kind) : null) : this;
    }

    int getTop() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return this.top;
    }

    ContainerElement splitAt() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The copy has no links, is inserted right after this element in the delegate's run and is
        // returned. This element must be a ContainerElement with a delegate.
        ContainerElement copy = (ContainerElement) this.copyNode();
        this.getDelegate().insertItem(this, this.next, copy, true);
        return copy;
    }

    int getBottom() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return this.bottom;
    }

    @Override
    BlockContainer getOwnerNode()
    {
        // Null while the element is outside any run.
        return this.getDelegate() == null ? null : this.getDelegate().getOwnerNode();
    }

    LayoutElement getNext()
    {
        // The base returns null whatever the next and previous fields hold.
        return null;
    }

    void setLeft(int value)
    {
        this.left = value;
    }

    LayoutElement getPrevious()
    {
        return null;
    }

    void setTop(int value)
    {
        this.top = value;
    }

    int getLeft()
    {
        return this.left;
    }

    void setRight(int value)
    {
        this.right = value;
    }

    int getRight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return this.right;
    }

    LayoutElement copyNode()
    {
        // After the shallow clone, the owner holder, owner, delegate and run links are cleared and
        // onBind gets null. The copy thus belongs to no container or run, while other fields keep
        // the original's values.
        LayoutElement copy = (LayoutElement) this.cloneRaw();
        copy.setOwnerRef((NodeHolder) null);
        copy.setOwner(null);
        copy.setDelegate(null);
        copy.next = null;
        copy.previous = null;
        copy.onBind(null);
        return copy;
    }

    void setBottom(int value)
    {
        this.bottom = value;
    }

    void adjustFlags(int value)
    {
    }

    int getBottomBoundary() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // In the base the boundary is the bottom edge itself.
        return this.getBottom();
    }

    NodeHolder getAncestorRef()
    {
        return null;
    }

    int getWrapHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        throw new IllegalStateException("WrapHeight is not available for parts of " + this.getClass().getName() + " type.");
    }
}
