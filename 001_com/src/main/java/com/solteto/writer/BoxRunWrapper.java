/*
 * Keeps a container whose layout items match one to one a content node and the nodes reached
 * through its getNext3 chain. updateBounds first syncs the item list, inserting items for extra
 * nodes and unlinking surplus ones, then pushes a size to each item and lays out again. Item
 * lookups and insert/remove notices all go to the story returned by getFirst, so that story must
 * exist before items are synced.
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

import app.chart.FloatSize;
import app.chart.Units;

/**
 * Container whose layout items mirror the owner's chain of content nodes; it reports kind 5 and
 * never allows breaks. The items are held by its story (kind 5, a ParentBoxResolver).
 */
class BoxRunWrapper extends BlockContainer {


    /**
     * Head of the node chain that the items follow; set once in the constructor.
     */
    private ContentNode owner;

    BoxRunWrapper(ContentNode owner) {
        super(owner.getRoot());

        this.owner = owner;
    }

    // Brings the layout items in line with the owner's chain of nodes.
    private void hasPendingStyles() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ContentNode childOwner = getOwner();

        // Items and nodes are walked in step, so the n-th item stands for the n-th node of the
        // chain; an empty story first gets an item for the owner itself.
        FrameNode childRenderer = (FrameNode) getFirstItem();

        if (childRenderer == null) {
            getFirst().insertItem(null, null, childOwner.hasInlineContent(), false);
            childRenderer = (FrameNode) getFirstItem();
        }

        while (true) {
            // An item is added only when another node exists but the item list has run out; when
            // both go on, the pair just advances. Example: three nodes and one item gives two
            // inserts, while one node and three items gives two unlinks.
            if (childOwner.getNext3() != null && childRenderer.next == null) {
                getFirst().insertItem(childRenderer, null, childOwner.getNext3().hasInlineContent(), false);
            } else if (childOwner.getNext3() == null) {
                // The loop only ends once the current item has no next item, so each pass unlinks
                // it from the story.
                while (childRenderer.next != null) {
                    getFirst().unlinkItem(childRenderer.next);
                }
                return;
            }
            childOwner = childOwner.getNext3();
            childRenderer = (FrameNode) childRenderer.next;
        }
    }

    @Override
    int getKind3() {
        return 5;
    }

    /**
     * Builds a span for the given node and copies this container's tree into it with TreeCloner.
     */
    BoxRunWrapper createChildFor(ContentNode childOwner) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BoxRunWrapper child = childOwner.createSpan(true);
        TreeCloner.copyTree(this, child);
        return child;
    }

    @Override
    void onItemInserted(LayoutElement item) {
        getFirst().onItemInserted(item);
    }

    void updateBounds(FloatSize[] sizes) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int i = 0;
        int width;
        int height;
        hasPendingStyles();
        // Sizes pair with items by position, and the loop stops when either runs out, so extra
        // sizes or extra items are left as they are; each size goes through
        // Units.thousandthsRounded before it is compared with the item's right and bottom.
        for (LayoutElement child = getFirst().getFirstItem(); i < sizes.length && child != null; child = child.next) {
            width = Units.thousandthsRounded(sizes[i].getWidth());
            height = Units.thousandthsRounded(sizes[i].getHeight());
            // Only an item whose size changed is resized, laid out again and marks this container
            // invalid.
            if (width != child.getRight() || height != child.getBottom()) {
                child.setRight(width);
                child.setBottom(height);
                child.layoutPass(5);
                invalidate();
            }
            i++;
        }
        // The final layout runs even when no item changed.
        performLayout(true);
    }

    ContentNode getOwner() {
        return this.owner;
    }

    @Override
    LayoutElement getFirstItem() {
        return getFirst() == null ? null : getFirst().getFirstItem();
    }

    @Override
    void onItemRemoved(LayoutElement item) {
        getFirst().onItemRemoved(item);
    }

    @Override
    ContainerElement createRenderer(LayoutElement item) {
        // Always throws, so callers must not ask this container to create a renderer.
        throw new IllegalStateException();
    }

    @Override
    LayoutElement getLastItem() {
        return getFirst() == null ? null : getFirst().getLastItem();
    }

    @Override
    boolean allowsBreak() {
        return false;
    }
}
