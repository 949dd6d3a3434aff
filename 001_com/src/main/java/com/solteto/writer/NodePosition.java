/*
 * Models a cursor over a node tree as a node plus an index within that node, and moves it forward
 * or backward one position at a time, bounded by a root node. move tries five moves in a fixed
 * order: stepping the index inside a leaf, descending into a composite's first or last child,
 * jumping to the node's edge, passing to the next or previous node, and climbing to the parent. An
 * optional listener is told which move happened. The index range of the current node is computed
 * lazily and cached, and every node change drops that cache.
 */
package com.solteto.writer;

class NodePosition implements Cloneable {

    private int index;
    private AbstractNode node;
    /**
     * Cached upper bound of the index for the current node; -1 means maxIndex must recompute it.
     */
    private int depth;
    /**
     * Shared cursor with a null node, which isRoot reports as true, so its first move lands on the
     * given root.
     */
    static NodePosition EMPTY;

    static {
        EMPTY = new NodePosition((AbstractNode) null);
    }

    NodePosition(AbstractNode node) {
        this(node, 0);
    }

    NodePosition(AbstractNode node, int index) {
        this.node = node;
        this.index = index;
        this.invalidateCache();
    }

    /**
     * Cursor at index 0, the start of the node.
     */
    static NodePosition of(AbstractNode node) {
        NodePosition cursor = new NodePosition(node);
        cursor.reset();
        return cursor;
    }

    /**
     * Passes to the node's next node (forward) or previous node (backward) unless the cursor is on
     * the root. It lands at index 0 going forward, or at the new node's max index going backward;
     * maxIndex here already sees the new node because setNode cleared the cache.
     */
    private boolean moveToChild(AbstractNode root, boolean forward) {
        boolean moved = false;
        if (root != this.getNode()) {
            if (forward && this.getNode().getNextNode() != null) {
                this.setNode(this.getNode().getNextNode());
                this.setIndex(0);
                moved = true;
            } else if (!forward && this.getNode().getPreviousNode() != null) {
                this.setNode(this.getNode().getPreviousNode());
                this.setIndex(this.maxIndex());
                moved = true;
            }
        }

        return moved;
    }

    /**
     * Descends into a composite node's first child (forward) or last child (backward). This needs
     * enterChildren, the cursor at the node's start going forward or at its end going backward,
     * and a node that is the root, not field-like, or allowed by enterFields. A composite without
     * children leaves the cursor unchanged.
     */
    private boolean moveToSibling(AbstractNode root, boolean forward, boolean enterChildren, boolean enterFields) {
        boolean moved = false;
        if (enterChildren
                && (forward && this.atStart() || !forward && this.atEnd())
                && (enterFields || this.getNode() == root || !NodeUtils.isFieldLike(this.getNode()))
                && this.getNode().isComposite()) {
            ParentElement parent = (ParentElement) this.getNode();
            if (parent.hasChildren()) {
                this.setNode(forward ? parent.firstChild() : parent.getLastChild());
                this.setIndex(forward ? 0 : this.maxIndex());
                moved = true;
            }
        }

        return moved;
    }

    /**
     * Acts only with stopAtEdges: it jumps the index to the node's end (forward) or start
     * (backward), and reports no move if the index is already there.
     */
    private boolean moveByIndex(boolean forward, boolean stopAtEdges) {
        boolean moved = false;
        if (stopAtEdges) {
            if (forward) {
                if (this.atEnd()) {
                    return moved;
                }

                this.toEnd();
            } else {
                if (this.atStart()) {
                    return moved;
                }

                this.reset();
            }

            moved = true;
        }

        return moved;
    }

    /**
     * Steps the index by one within a non-parent node, and only when stepWithin is set. Without
     * stopAtEdges one position of margin must remain. With max index 5 and index 4, a forward step
     * succeeds with stopAtEdges (4+1 <= 5) but fails without it (4+2 > 5).
     */
    private boolean stepIndex(boolean forward, boolean stepWithin, boolean stopAtEdges) {
        boolean moved = false;
        if (this.getNode() instanceof ParentElement) {
            moved = false;
        } else if (stepWithin) {
            if (forward) {
                if (this.getIndex() + (stopAtEdges ? 1 : 2) > this.maxIndex()) {
                    return moved;
                }

                this.setIndex(this.getIndex() + 1);
                moved = true;
            } else {
                if (this.getIndex() - (stopAtEdges ? 1 : 2) < 0) {
                    return moved;
                }

                this.setIndex(this.getIndex() - 1);
                moved = true;
            }
        }

        return moved;
    }

    /**
     * Cursor at the node's max index, that is its end.
     */
    static NodePosition ofFirst(AbstractNode node) {
        NodePosition cursor = new NodePosition(node);
        cursor.toEnd();
        return cursor;
    }

    /**
     * Climbs to the parent only if the cursor is not on the root and the parent is the root, is
     * not field-like, or enterFields is set. The cursor goes to the parent's end going forward or
     * its start going backward, so moveToSibling will not re-enter it. Without stopAtEdges one
     * further move follows with stopAtEdges false. If that move fails the result is false, but the
     * cursor stays on the parent.
     */
    private boolean moveToParent(AbstractNode root, boolean forward, boolean enterChildren, boolean enterFields,
            boolean stepWithin, boolean stopAtEdges) {
        boolean moved = false;
        if (this.getNode() != root && this.getNode().getParentNode() != null
                && (enterFields || root == this.getNode().getParentNode()
                        || !NodeUtils.isFieldLike(this.getNode().getParentNode()))) {
            this.setNode(this.getNode().getParentNode());
            this.setIndex(forward ? this.maxIndex() : 0);
            if (stopAtEdges || this.move(root, forward, enterChildren, enterFields, stepWithin, false)) {
                moved = true;
            }
        }

        return moved;
    }

    /**
     * For node type 21 the range ends at the node's text length, so a 5-character node has
     * positions 0 to 5; any other node has positions 0 and 1.
     */
    private int maxIndex() {
        if (this.depth == -1) {
            if (21 == this.getNode().getNodeType()) {
                this.depth = this.getNode().getTextLength();
            } else {
                this.depth = 1;
            }
        }

        return this.depth;
    }

    AbstractNode getNode() {
        return this.node;
    }

    void setIndex(int index) {
        this.index = index;
    }

    /**
     * True only when both cursors hold the same node instance and the same index.
     */
    boolean sameNodeAs(NodePosition other) {
        return other != null && this.isSameNode(other) && this.getIndex() == other.getIndex();
    }

    boolean move(AbstractNode root, boolean forward, boolean enterChildren, boolean enterFields, boolean stepWithin,
            boolean stopAtEdges) {
        return this.move(root, forward, enterChildren, enterFields, stepWithin, stopAtEdges, (Scalable) null);
    }

    /**
     * A cursor on a null node starts at the root, at index 0 going forward or at the root's max
     * index going backward; root must then be non-null. Otherwise the index is first clamped into
     * 0..maxIndex, and the first move in the chain that succeeds wins. The listener gets that
     * move's code: 1 index step, 5 descend, 2 edge jump, 3 next or previous node, 4 parent.
     */
    boolean move(AbstractNode root, boolean forward, boolean enterChildren, boolean enterFields, boolean stepWithin,
            boolean stopAtEdges, Scalable listener) {
        boolean moved = false;
        if (this.isRoot()) {
            if (root == null) {
                throw new IllegalArgumentException("root");
            }

            this.setNode(root);
            this.setIndex(!forward ? this.maxIndex() : 0);
            moved = true;
        } else {
            int kind;
            this.setIndex(Math.min(this.maxIndex(), Math.max(0, this.getIndex())));
            if (this.stepIndex(forward, stepWithin, stopAtEdges)) {
                kind = 1;
            } else if (this.moveToSibling(root, forward, enterChildren, enterFields)) {
                kind = 5;
            } else if (this.moveByIndex(forward, stopAtEdges)) {
                kind = 2;
            } else if (this.moveToChild(root, forward)) {
                kind = 3;
            } else if (this.moveToParent(root, forward, enterChildren, enterFields, stepWithin, stopAtEdges)) {
                kind = 4;
            } else {
                kind = 0;
            }

            if (kind != 0) {
                if (listener != null) {
                    listener.scaleTo(kind);
                }

                moved = true;
            }
        }

        return moved;
    }

    int getIndex() {
        return this.index;
    }

    boolean isSameNode(NodePosition other) {
        return other != null && this.getNode() == other.getNode();
    }

    /**
     * Changing the node drops the cached range, because the new node may have a different length.
     */
    void setNode(AbstractNode node) {
        this.node = node;
        this.invalidateCache();
    }

    boolean atStart() {
        return this.getIndex() <= 0;
    }

    boolean atEnd() {
        return this.maxIndex() <= this.getIndex();
    }

    boolean isRoot() {
        return this.getNode() == null;
    }

    void reset() {
        this.setIndex(0);
    }

    void toEnd() {
        this.setIndex(this.maxIndex());
    }

    boolean isLeafAtEnd() {
        return !this.getNode().isComposite() && this.atEnd();
    }

    /**
     * Object.clone makes a shallow copy: the node reference is shared, and the cached range is
     * carried over.
     */
    NodePosition copy() {
        return (NodePosition) this.cloneObject();
    }

    void invalidateCache() {
        this.depth = -1;
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
