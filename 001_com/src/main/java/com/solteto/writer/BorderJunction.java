/*
 * A row-and-column mesh of junction points in which each node links to a right neighbour, a parent
 * that acts as its left neighbour, and up and down nodes, and holds its own left and top edge
 * attributes. The right and bottom edges are read from the right and down neighbours, and any
 * missing neighbour yields BorderAttributes.EMPTY. splitAt and insertAfter add nodes to a row by x
 * position and rootNode walks back to the row's head. resolveFlags must run before countFlags or
 * the state queries, because it computes the flag bits and state kind from the four edges that
 * they read.
 */
package com.solteto.writer;

import app.chart.Point2;
import java.io.IOException;

class BorderJunction {
    /**
     * Left link within a row: splitAt sets a new node's parent to the node on its left, and
     * rootNode follows this link back to the row's head.
     */
    private BorderJunction parentNode;
    private BorderJunction rightNode;
    private BorderJunction upNode;
    private BorderJunction downNode;
    private BorderAttributes leftEdge;
    private BorderAttributes topEdge;
    private BorderAttributes rightEdge;
    private BorderAttributes bottomEdge;
    private Point2 position;
    /**
     * Bit set filled by resolveFlags from the values 1, 2, 4 and 8; the has*Flag methods test
     * single bits.
     */
    private int flags;
    private int level;
    /**
     * 0 when nothing matches, 1 or 2 when some adjacent edge pair matches (2 when the last such
     * match reported a change), 3 when left and right match, 4 when top and bottom match.
     */
    private int stateKind;

    BorderJunction() {
        // Starts at Point2.ZERO, so a new node has a usable position before setPosition is called.
        this.position = Point2.ZERO;
    }

    boolean hasBottomFlag() {
        return (this.flags & 8) != 0;
    }

    BorderJunction rootNode() {
        BorderJunction root = this;
        while (true) {
            BorderJunction parent;
            if ((parent = root.getParentNode()) == null) {
                return root;
            }
            root = parent;
        }
    }

    int getLevel() {
        return this.level;
    }

    /**
     * Inserts a node at xPos only when xPos lies strictly after this node and strictly before the
     * next one, or anywhere after this node if it ends the row. Example: this at x=10 and next at
     * x=30; xPos 20 inserts a node at (20, y), while 10 or 30 returns null.
     */
    BorderJunction splitAt(float xPos) {
        BorderJunction result;
        BorderJunction next = this.getRightNode();
        boolean atStart = this.getPosition().getX() < xPos;
        boolean onEnd = this.hasNoRight() || xPos < next.getPosition().getX();
        boolean shouldSplit = atStart && onEnd;
        if (!shouldSplit) {
            return null;
        }
        result = new BorderJunction();
        result.setPosition(new Point2(xPos, this.getPosition().getY()));
        this.setRightNode(result);
        result.setParentNode(this);
        // At the row's end there is no next node to relink, so the new node becomes the last one.
        if (next != null) {
            result.setRightNode(next);
            next.setParentNode(result);
        }
        return result;
    }

    // Sets the flags of matching neighbouring edges; the change flag of the last match decides the state
    void resolveFlags() throws IOException {
        BorderAttributes attrs;
        // Flags are rebuilt from scratch each call, so results from an earlier resolve don't
        // linger.
        this.flags = 0;
        boolean changeFlag = false;
        // One holder is reused by all four match calls, and its value is copied right after each
        // call.
        boolean[] changed = new boolean[]{false};
        boolean tl = this.getLeftEdge().matchesWithChange(this.getTopEdge(), changed);
        boolean tlFlag = changed[0];
        if (tl) {
            this.flags |= 1;
            this.flags |= 4;
            changeFlag = tlFlag;
        }
        boolean tr = this.getTopEdge().matchesWithChange(this.getRightEdge(), changed);
        boolean trFlag = changed[0];
        if (tr) {
            this.flags |= 4;
            this.flags |= 2;
            changeFlag = trFlag;
        }
        boolean br = this.getRightEdge().matchesWithChange(this.getBottomEdge(), changed);
        boolean brFlag = changed[0];
        if (br) {
            this.flags |= 2;
            this.flags |= 8;
            changeFlag = brFlag;
        }
        boolean bl = this.getBottomEdge().matchesWithChange(this.getLeftEdge(), changed);
        boolean blFlag = changed[0];
        if (bl) {
            this.flags |= 8;
            this.flags |= 1;
            changeFlag = blFlag;
        }
        // Example: if only the top and right edges match and report a change, flags is 4|2 = 6 and
        // stateKind is 2; the straight-through checks run only when no adjacent pair matched.
        if (this.flags != 0) {
            this.stateKind = changeFlag ? 2 : 1;
        } else {
            attrs = this.getLeftEdge();
            boolean temp = attrs.matchesIfVisible(this.getRightEdge());
            if (temp) {
                this.stateKind = 3;
            } else if ((temp = (attrs = this.getTopEdge()).matchesIfVisible(this.getBottomEdge()))) {
                this.stateKind = 4;
            } else {
                this.stateKind = 0;
            }
        }
    }

    void shift(float deltaX, float deltaY) {
        // Builds a new Point2 rather than changing the current one in place.
        this.position = new Point2(this.position.getX() + deltaX, this.position.getY() + deltaY);
    }

    void setLevel(int val) {
        this.level = val;
    }

    void setPosition(Point2 point) {
        this.position = point;
    }

    void setParentNode(BorderJunction node) {
        this.parentNode = node;
    }

    void setLeftEdge(BorderAttributes attrs) {
        this.leftEdge = attrs;
    }

    Point2 getPosition() {
        return this.position;
    }

    /**
     * A node that has a parent passes the work to that parent's splitAt. A head node instead gets
     * a new head placed to its left at xPos, but only when xPos is smaller than its own x;
     * otherwise the call returns null.
     */
    BorderJunction insertAfter(float xPos) {
        BorderJunction result;
        if (!this.hasNoParent()) {
            return this.getParentNode().splitAt(xPos);
        }
        boolean before = xPos < this.getPosition().getX();
        if (!before) {
            return null;
        }
        result = new BorderJunction();
        result.setPosition(new Point2(xPos, this.getPosition().getY()));
        this.setParentNode(result);
        result.setRightNode(this);
        return result;
    }

    void setRightNode(BorderJunction node) {
        this.rightNode = node;
    }

    void setTopEdge(BorderAttributes attrs) {
        this.topEdge = attrs;
    }

    boolean hasNoParent() {
        return this.parentNode == null;
    }

    void setUpNode(BorderJunction node) {
        this.upNode = node;
    }

    void setRightEdge(BorderAttributes attrs) {
        this.rightEdge = attrs;
    }

    boolean hasNoRight() {
        return this.rightNode == null;
    }

    void setDownNode(BorderJunction node) {
        this.downNode = node;
    }

    void setBottomEdge(BorderAttributes attrs) {
        this.bottomEdge = attrs;
    }

    boolean hasNoUp() {
        return this.upNode == null;
    }

    boolean hasNoDown() {
        return this.downNode == null;
    }

    BorderAttributes getLeftEdge() {
        // A head node has no left neighbour, so its left edge reads as EMPTY whatever was stored.
        return this.hasNoParent() ? BorderAttributes.EMPTY : this.leftEdge;
    }

    BorderAttributes getRightEdge() {
        // The right edge is the right neighbour's left edge, so both nodes see the same attribute
        // object.
        return this.hasNoRight() ? BorderAttributes.EMPTY : this.rightNode.getLeftEdge();
    }

    BorderAttributes getTopEdge() {
        return this.hasNoUp() ? BorderAttributes.EMPTY : this.topEdge;
    }

    BorderAttributes getBottomEdge() {
        return this.hasNoDown() ? BorderAttributes.EMPTY : this.downNode.getTopEdge();
    }

    BorderAttributes getInnerRightEdge() {
        // EMPTY when the node above has level 1 or 2, or when there is no node above or to the
        // right.
        if (this.hasNoUp() || this.hasNoRight() || this.getUpNode().getLevel() == 1 || this.getUpNode().getLevel() == 2) {
            return BorderAttributes.EMPTY;
        }
        return this.rightEdge;
    }

    BorderAttributes getInnerBottomEdge() {
        // Uses this node's own level; levels 2 and 3 suppress the inner bottom edge.
        if (this.hasNoDown() || this.hasNoRight() || this.getLevel() == 3 || this.getLevel() == 2) {
            return BorderAttributes.EMPTY;
        }
        return this.bottomEdge;
    }

    BorderJunction getParentNode() {
        return this.parentNode;
    }

    BorderJunction getRightNode() {
        return this.rightNode;
    }

    BorderJunction getUpNode() {
        return this.upNode;
    }

    BorderJunction getDownNode() {
        return this.downNode;
    }

    BorderJunction findRightOfUp() {
        BorderJunction node;
        // Climbs while nodes have level 2 or 3 and stops at the first node with another level, or
        // at null, which gives null.
        for (node = this.getUpNode(); !(node == null || node.getLevel() != 2 && node.getLevel() != 3); node = node.getUpNode()) {
        }
        return node == null ? null : node.getRightNode();
    }

    BorderJunction findDiagonalNode() {
        BorderJunction current;
        // Starts at this node and descends while the level is 1 or 2. The result is the right
        // neighbour of the stopping node's down node, or null when either of those is missing.
        for (current = this; !(current == null || current.getLevel() != 2 && current.getLevel() != 1); current = current.getDownNode()) {
        }
        return current == null || current.getDownNode() == null ? null : current.getDownNode().getRightNode();
    }

    boolean isStateTwo() {
        return this.stateKind == 2;
    }

    boolean isStateThree() {
        return this.stateKind == 3;
    }

    boolean isStateFour() {
        return this.stateKind == 4;
    }

    boolean isStateOneOrTwo() {
        return this.stateKind == 1 || this.stateKind == 2;
    }

    /**
     * Counts set bits only in states 1 and 2; example: flags 6 gives 2, and any other state gives
     * 0.
     */
    int countFlags() {
        int n = 0;
        if (this.isStateOneOrTwo()) {
            if (this.hasLeftFlag()) {
                n = 1;
            }
            if (this.hasTopFlag()) {
                ++n;
            }
            if (this.hasRightFlag()) {
                ++n;
            }
            if (this.hasBottomFlag()) {
                ++n;
            }
        }
        return n;
    }

    boolean hasLeftFlag() {
        return (this.flags & 1) != 0;
    }

    boolean hasTopFlag() {
        return (this.flags & 2) != 0;
    }

    boolean hasRightFlag() {
        return (this.flags & 4) != 0;
    }
}
