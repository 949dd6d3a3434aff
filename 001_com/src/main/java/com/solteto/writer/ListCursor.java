/*
 * A cursor over a doubly linked chain of LayoutTreeNode items whose head, tail and id counter live
 * in a shared ListState. Each item carries a depth and an index, and isBefore orders items by
 * depth, then index. The insert methods give a new node a depth that lies in a gap between its
 * neighbours; when there is no gap, the node takes the neighbour's depth with the next index, and
 * fixOrder renumbers any ties that follow. A node is outside the chain when isLeaf is true, and
 * cursors made by copyCursor share the same ListState.
 */
package com.solteto.writer;

final class ListCursor {
    private ListState state;
    private LayoutTreeNode current;
    private LayoutTreeNode previous;

    ListCursor() { state = new ListState(); }

    private ListCursor(ListCursor cursor) {
        state = cursor.state;
        current = cursor.current;
        previous = cursor.previous;
    }

    /**
     * Reached only when the chain is empty: the node becomes both head and tail and takes the next
     * counter value as its depth.
     */
    private void insertFirst(LayoutTreeNode node) {
        node.setDepth(state.nextId());
        state.setHead(node);
        state.setTail(node);
        previous = node;
    }

    private static void fixOrder(LayoutTreeNode item) {
        // Walks forward while the next item has the same depth and index, bumping that index by
        // one; new node 2 in front of 2, 3 turns the run into 2, 3, 4.
        while (item.nextNode() != null && item.depthValue() == item.nextNode().depthValue()
                && item.indexValue() == item.nextNode().indexValue()) {
            item.nextNode().setIndex(item.nextNode().indexValue() + 1);
            item = item.nextNode();
        }
    }

    void reset() {
        previous = null;
        current = null;
    }

    boolean moveTo(LayoutTreeNode node) {
        // A leaf is not in the chain, so the cursor cannot be placed on it.
        if (node.isLeaf())
            throw new IllegalStateException("An object is not included into a list.");

        current = node;
        previous = current.previousNode();
        return true;
    }

    boolean isBefore(LayoutTreeNode item1, LayoutTreeNode item2) {
        boolean result;

        if (item1 == item2) {
            result = false;
        } else if (item1.depthValue() != item2.depthValue()) {
            result = item1.depthValue() < item2.depthValue();
        } else if (item1.indexValue() == item2.indexValue()) {
            // Two distinct items with equal depth and index break the ordering keys.
            throw new IllegalStateException("Linked list is in invalid state.");
        } else {
            result = item1.indexValue() < item2.indexValue();
        }

        return result;
    }

    LayoutTreeNode getCurrent() {
        LayoutTreeNode result = null;

        if (current != null) {
            // If current was unlinked since the last move, skip forward to the first item still in
            // the chain and re-read previous; this can leave current null.
            if (current.isLeaf()) {
                while (current != null && current.isLeaf())
                    current = current.nextNode();

                previous = current != null ? current.previousNode() : null;
            }

            result = current;
        }

        return result;
    }

    void insertAfter(LayoutTreeNode node) {
        if (!node.isLeaf())
            throw new IllegalStateException("An object already included into list.");

        if (isEmpty()) {
            insertFirst(node);
        } else {
            if (current == null)
                throw new IllegalStateException("There is no current object.");

            // Links node in front of current. If node then has no previous item, it becomes the
            // head with a depth one below current's, so current depth 5 gives 4.
            node.removeChild(current.previousNode());
            current.removeChild(node);
            node.addChild(current);

            if (node.previousNode() == null) {
                node.setDepth(node.nextNode().depthValue() - 1);
                state.setHead(node);
            } else {
                node.previousNode().addChild(node);

                // With no gap, the node shares the previous item's depth and takes its index plus
                // one: previous (3, 0) and next (4, 0) give node (3, 1). A next depth of 6 would
                // leave a gap, and the node would get depth 4.
                if (node.nextNode().depthValue() > node.previousNode().depthValue() + 1) {
                    node.setDepth(node.previousNode().depthValue() + 1);
                } else {
                    node.setDepth(node.previousNode().depthValue());
                    node.setIndex(node.previousNode().indexValue() + 1);
                    fixOrder(node);
                }
            }

            // current now has node before it, so previous is refreshed.
            previous = current.previousNode();
        }
    }

    LayoutTreeNode peekNext() {
        return current == null ? null : current.nextNode();
    }

    boolean insertBefore(LayoutTreeNode node) {
        if (!node.isLeaf())
            throw new IllegalStateException("An object already included into list.");

        if (isEmpty()) {
            insertFirst(node);
        } else {
            if (current == null)
                throw new IllegalStateException("There is no current object.");

            // Links node right after current. At the end of the chain node becomes the tail and
            // takes the next counter value as depth. This method does not move the cursor.
            LayoutTreeNode next = current.nextNode();
            current.addChild(node);
            node.removeChild(current);
            node.addChild(next);

            if (next == null) {
                state.setTail(node);
                node.setDepth(state.nextId());
            } else {
                next.removeChild(node);

                // Same gap rule as in insertAfter, measured from current.
                if (next.depthValue() > current.depthValue() + 1) {
                    node.setDepth(current.depthValue() + 1);
                } else {
                    node.setDepth(current.depthValue());
                    node.setIndex(current.indexValue() + 1);
                    fixOrder(node);
                }
            }
        }

        return true;
    }

    boolean moveNext() {
        boolean result = false;

        if (!isEmpty()) {
            // A fresh cursor (previous also null) starts at the head. A cursor that ran off the
            // end keeps previous set, stays put and returns false.
            if (current == null) {
                if (previous == null)
                    result = moveFirst();
            } else {
                previous = current;
                current = current.nextNode();
                if (current != null) {
                    result = true;
                }
            }
        }

        return result;
    }

    boolean movePrevious() {
        boolean result = false;

        if (!isEmpty()) {
            // previous is re-read from current, because the chain may have changed around current
            // since the last move.
            if (current != null && current.previousNode() != previous) {
                previous = current.previousNode();
            }

            // Stepping back from the head resets the cursor and returns false. From past the end
            // (current null, previous set) the cursor lands on the last item and returns true.
            if (previous == null) {
                if (current != null) {
                    reset();
                }
            } else {
                current = previous;
                previous = previous.previousNode();
                result = true;
            }
        }

        return result;
    }

    boolean moveFirst() {
        boolean result;

        if (isEmpty()) {
            result = false;
        } else {
            current = state.getHead();
            previous = null;
            result = true;
        }

        return result;
    }

    boolean moveLast() {
        boolean result;

        if (isEmpty()) {
            result = false;
        } else {
            current = state.getTail();
            previous = current.previousNode();
            result = true;
        }

        return result;
    }

    boolean isAtFirst() {
        if (current == null)
            throw new IllegalStateException("There is no current object.");

        return current == state.getHead();
    }

    boolean isAtLast() {
        if (current == null)
            throw new IllegalStateException("There is no current object.");

        return current == state.getTail();
    }

    boolean isOffEnd() {
        return current == null;
    }

    boolean isEmpty() {
        return state.getHead() == null;
    }

    boolean isBeforeStart() {
        return current == null && previous != null;
    }

    /**
     * The current node was unlinked since the last move, so getCurrent would skip past it.
     */
    boolean isSkipped() {
        return current != null && current.isLeaf();
    }

    /**
     * Unlinks current, updating head or tail when it sat at an end, and clears its links. The
     * cursor then moves to the following item, with previous set to the item before the removed
     * one.
     */
    void removeCurrent() {
        if (current != null) {
            LayoutTreeNode prev = current.previousNode();
            LayoutTreeNode next = current.nextNode();

            if (prev == null) {
                state.setHead(next);
            } else {
                prev.addChild(next);
            }

            if (next == null) {
                state.setTail(prev);
            } else {
                next.removeChild(prev);
            }

            current.clearChildren();
            current = next;
            previous = prev;
        }
    }

    /**
     * The copy shares the ListState, so it sees the same chain and counter but moves
     * independently.
     */
    ListCursor copyCursor() {
        return new ListCursor(this);
    }
}
