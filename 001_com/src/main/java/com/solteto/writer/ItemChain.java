/*
 * Abstract LayoutItem that keeps other items in a doubly linked chain, with first and last held
 * here and neighbours linked through each item's getFirstChild (forward) and getLastChild
 * (backward). onChildMoved splices an item in and sets its parent. onChildAdded unlinks an item
 * and calls onEmptied when the chain runs empty. collectBetween walks the forward links. The
 * layout hooks walk these same links to copy paint, re-arrange items, and refresh and render them.
 */
package com.solteto.writer;

import app.chart.ListUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

abstract class ItemChain extends LayoutItem
{
    private LayoutItem first;
    private LayoutItem last;

    /**
     * Takes its paint from the item linked after this one, then calls arrangeBackward(null) on
     * each item that the following item's collectBetween(null, null) returns. With no following
     * item, nothing changes.
     */
    @Override
    void onLayoutReset() throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        if (this.getFirstChild() != null) {
            this.setPaint(this.getFirstChild().getPaint());

            List<LayoutItem> items = this.getFirstChild().collectBetween(null, null);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).arrangeBackward(null);
            }
        }
    }

    @Override
    void onPaintChanged() throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        // Walks backward from the last item. The second walk starts again at the end, so every
        // item is refreshed before any item is rendered.
        LayoutItem item = this.getLast();
        while (item != null) {
            item.refreshItems();
            item = item.getLastChild();
        }

        item = this.getLast();
        while (item != null) {
            item.renderItems();
            item = item.getLastChild();
        }
    }

    /**
     * Walks forward from min (the chain's first item when min is null) up to but not including
     * max. A null max runs to the end, and min == max gives an empty list.
     */
    @Override
    List collectBetween(LayoutItem min, LayoutItem max)
    {
        if (min == null) {
            min = getFirst();
        }

        ArrayList<LayoutItem> result = new ArrayList<LayoutItem>();
        while (min != null && max != min) {
            ListUtils.add(result, min);
            min = min.getFirstChild();
        }
        return result;
    }

    /**
     * Despite its name, this unlinks node: the head or tail moves past it, its neighbours are
     * joined to each other, and its own links and parent are cleared.
     */
    @Override
    void onChildAdded(LayoutItem node) throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        if (getFirst() == node) {
            setFirst(getFirst().getFirstChild());
        }

        if (getLast() == node) {
            setLast(getLast().getLastChild());
        }

        if (node.getLastChild() != null) {
            node.getLastChild().setFirstChild(node.getFirstChild());
        }

        if (node.getFirstChild() != null) {
            node.getFirstChild().setLastChild(node.getLastChild());
        }

        node.setLastChild(null);
        node.setFirstChild(null);
        node.setParent(null);

        // Removing the only remaining item leaves first null, which triggers onEmptied.
        if (getFirst() == null) {
            onEmptied();
        }
    }

    /**
     * Places node directly before after, or else directly after before. With both null, node goes
     * before the current first item; in an empty chain it becomes the only item.
     */
    @Override
    void onChildMoved(LayoutItem before, LayoutItem after, LayoutItem node)
    {
        if (after == null && before == null && this.getFirst() != null) {
            after = getFirst();
        }

        if (after != null) {
            node.setLastChild(after.getLastChild());
            node.setFirstChild(after);
        } else if (before != null) {
            node.setLastChild(before);
            node.setFirstChild(before.getFirstChild());
        }

        if (node.getFirstChild() != null) {
            node.getFirstChild().setLastChild(node);
        }
        if (node.getLastChild() != null) {
            node.getLastChild().setFirstChild(node);
        }

        // The ends move only when node now sits before the old first item or after the old last
        // one. Example: with chain A, B and after = B, the result is A, X, B, and both ends stay
        // as they were.
        if (getFirst() == null || getFirst().getLastChild() == node) {
            setFirst(node);
        }

        if (getLast() == null || getLast().getFirstChild() == node) {
            setLast(node);
        }

        node.setParent(this);
    }

    /**
     * Inserts the result of createCopy into the parent's chain right after this chain (before =
     * this, after = null). It then calls arrange(null) on this chain's items from node's successor
     * to the end, last one first.
     */
    @Override
    void onChildRemoved(LayoutItem node) throws IOException, NoSuchPaddingException, URISyntaxException, InvocationTargetException, IllegalAccessException, InvalidKeyException, NoSuchMethodException, InstantiationException, BadPaddingException, InterruptedException, NoSuchAlgorithmException, IllegalBlockSizeException
    {
        this.getParentNode().onChildMoved(this, null, this.createCopy());

        if (node.getFirstChild() != null) {
            List<LayoutItem> items = this.collectBetween(node.getFirstChild(), null);

            for (int i = items.size() - 1; i >= 0; i--) {
                items.get(i).arrange(null);
            }
        }
    }

    void setFirst(LayoutItem first)
    {
        this.first = first;
    }

    void setLast(LayoutItem last)
    {
        this.last = last;
    }

    LayoutItem getFirst()
    {
        return this.first;
    }

    LayoutItem getLast()
    {
        return this.last;
    }

    boolean isEmpty2()
    {
        return this.getFirst() == null;
    }

    /**
     * True when none of the chained items holds an element; a chain with no items gives true.
     */
    boolean allChildrenEmpty()
    {
        for (LayoutItem item = getFirst(); item != null; item = item.getFirstChild()) {
            if (!item.isChildless()) {
                return false;
            }
        }
        return true;
    }
}
