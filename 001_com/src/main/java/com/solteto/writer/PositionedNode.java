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
 * Abstract base for a positioned layout node that owns a body part and an
 * extent node.
 */
abstract class PositionedNode extends LayoutContainer {


    /**
     * Body part of this node, created on first use.
     */
    private BufferedPart bodyNode;

    /**
     * Extent node, created on first use.
     */
    private LineBox extent;

    /**
     * Cached bottom boundary; Integer.MIN_VALUE until set.
     */
    private int cachedLength = Integer.MIN_VALUE;

    /**
     * Returns true if previous comes before latest. Siblings are ordered by
     * their parent's child list; otherwise their type 2 ancestors are compared.
     */
    static boolean precedes(LayoutElement previous, LayoutElement latest) {
        // Siblings: the first of the two met in the parent's child list comes first.
        if (previous.getDelegate() == latest.getDelegate()) {
            LayoutElement focus = previous.getDelegate().getFirstItem();
            while (focus != null) {
                if (focus == previous) return true;
                if (focus == latest) return false;

                focus = focus.next;
            }
        }
        else {
            // With different parents, the type 2 ancestors are stories (StoryBase).
            StoryBase gl1 = (StoryBase) (previous.getDelegate().findAncestorWithFlag(2));
            StoryBase gl2 = (StoryBase) (latest.getDelegate().findAncestorWithFlag(2));
            if (gl1 == gl2) {
                LayoutItem lb1 = previous.getDelegate().findAncestorWithFlag(0x28);
                LayoutItem lb2 = latest.getDelegate().findAncestorWithFlag(0x28);
                // With differing kinds, the side of kind 8 is lifted to its parent so both sides
                // are compared at one level.
                if (lb1.getKind() != lb2.getKind()) {
                    if (lb1.getKind() == 8)
                        lb1 = lb1.getParent();
                    else
                        lb2 = lb2.getParent();
                }
                // previous counts as first when lb2 is lb1 or a later sibling of it.
                while (lb1 != null) {
                    if (lb1 == lb2) return true;
                    lb1 = lb1.getNextSibling();
                }
                return false;
            }
            // Different stories: previous comes first only if gl2 follows gl1 among gl1's next
            // siblings.
            LayoutItem m = gl1.getNextSibling();
            while (m != null && m != gl2) {
                m = m.getNextSibling();
            }
            return m != null;
        }
        // Reached only when siblings are not found in their own parent's child list.
        throw new IllegalStateException();
    }

    @Override
    void insertNode(LayoutElement node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The node is attached and the layout pass runs before the owner is set and before the
        // first and last nodes are compared.
        node.attachTo(this);
        layoutPass(3);
        node.setOwner(this);
        // The first and last children widen to cover the inserted node; the first insert sets both.
        if (getPreviousSibling() == null || precedes(getPreviousSibling(), node)) {
            setPreviousSibling(node);
        }
        if (getNextSibling() == null || precedes(node, getNextSibling())) {
            setNextSibling(node);
        }
    }

    @Override
    void onPositioned(int height) {
         // This overwrites the value cached by getBottomBoundary, so later calls return the height
         // given here.
         this.cachedLength = height;
    }

    @Override
    void setOwner(ContainerElement owner) {
        super.setOwner(owner);
        // A body part created later takes the owner in getBodyNode, so only an existing one needs
        // updating here.
        if(this.bodyNode!= null) {
            //Update the body node with the new owner.
            this.bodyNode.setOwner(owner);
        }
    }

    /**
     * Releases the owner through the story and removes this node from its parent.
     */
    @Override
    void detach() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (getOwner() != null) {
            // The story link is released while getOwner still returns the owner, which is cast to
            // LayoutBox here.
            hasNoStyle().attachStory( (LayoutBox) getOwner(), (PositionedNode) null);
            this.setOwner(null);
        }
        if (getParentNode() != null) {
            getParentNode().unlinkItem(this);
        }
    }

    /**
     * Part id used for the body part when the node is not flipped.
     */
    protected abstract int bodyStartOffset();


    /**
     * Part id used for the body part when the node is flipped.
     */
    protected abstract int bodyEndOffset();


    /**
     *
     * @return true if the node is flipped, false otherwise.
     */
    protected abstract boolean isFlipped();


    @Override
    int getBottom() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Integer.MIN_VALUE marks an unset bottom; once computed, the value is kept in the
        // superclass.
        if(super.getBottom() == Integer.MIN_VALUE) {
            //compute the bottom on first use.

            super.setBottom(this.computeLength());

        }
        return super.getBottom();

    }

    /**
     * @return the parent as a story part.
     */
    StoryPartBase hasNoStyle () {
        return (StoryPartBase) this.getParentNode();
    }


    /**
     *
     * @return the body part's bottom, the content height and the extent's bottom added up.
     */
    int computeLength() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.getBodyNode().getBottom() +
                this.computeHeight() +
                this.getExtent().getBottom();
    }


    BufferedPart getBodyNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (bodyNode == null) {
            // The part id is chosen once, when the part is created; a later change of isFlipped
            // does not rebuild the body part.
            int offset = this.isFlipped() ?  this.bodyEndOffset() : this.bodyStartOffset();
            bodyNode = getRoot().getEventBus().copyPart(offset).hasPendingStyles();
            // The body part takes this node's layout data (the float-flow stop item) and owner at
            // creation, as ElementLayouter's new column boxes take their source's.
            bodyNode.setLayoutData(this.getLayoutData());
            bodyNode.setOwner(getOwner());
        }
        return bodyNode;
    }



    LineBox getExtent() {
        if (extent == null) {
            extent = new LineBox();
            // A new extent has a bottom of 0, so it adds nothing to computeLength until changed.
            extent.setBottom(Units.thousandthsRounded(0.0));
        }
        return extent;
    }

    @Override
    int getBottomBoundary() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        //Compute and cache the content height on first use.
        return  this.cachedLength== Integer.MIN_VALUE ? (this.cachedLength = this.computeHeight()) : this.cachedLength;
    }
}
