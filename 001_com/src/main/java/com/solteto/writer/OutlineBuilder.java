/*
 * Builds a linked grid of BorderJunction nodes from rectangles added row by row with a border on
 * each side, then walks that grid to draw border lines through a BorderRenderer into a
 * PathRenderer. Each node links right, down, up and to a parent. As placeRect's calls show, a
 * node's left edge is the segment reaching it from the left and its top edge the segment from
 * above. The cursor fields head, current, next, tail and last are shared by every step of adding a
 * rectangle, and restoreLast moves the cursor down to start a lower row. A build call normalizes
 * the grid, emits vertical runs, horizontal runs and inner edges, then resets so the builder can
 * collect a new outline.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.DrawingGroup;

class OutlineBuilder {

    /**
     * head is the top-left node where every walk starts. While a rectangle is placed, current and
     * next are the nodes at its top-left and top-right, tail is its bottom-left corner, and last
     * is the node restoreLast jumps back to.
     */
    private BorderJunction head;
    private BorderJunction current;
    private BorderJunction next;
    private BorderJunction tail;
    private BorderJunction last;
    private BorderRenderer sink;
    /**
     * Mode 0 is passed to the renderer as its boolean flag on every segment; mode 2 makes
     * normalizeSpacing line up the rows.
     */
    private int mode;


    OutlineBuilder(int mode) {
        this.mode = mode;
        this.sink = new BorderRenderer();
    }

    /**
     * Walks right until a node has a down link and returns that link's rootNode. Returns null when
     * the row ends without one, which is how every row-by-row walk in this class stops.
     */
    private static BorderJunction nextRowStart(BorderJunction node) {
        while (true) {
            BorderJunction down = node.getDownNode();
            BorderJunction right = node.getRightNode();
            if (down != null || right == null) {
                return (down == null ? null : down.rootNode());
            }

            node = right;
        }
    }

    /**
     * Moves the cursor to the node at x on the current row, creating one when none lies within
     * tolerance, and sets next to the node after it.
     */
    private void seekNode(float x) {
        BorderJunction n = this.current;

        BorderJunction nextNode;
        // Positions within 0.005 of each other count as the same x, here and in fillUntil and
        // appendPoint.
        while (x - n.getPosition().getX() > 0.005F && !n.hasNoRight()) {
            n = n.getRightNode();
        }

        if (Math.abs(x - n.getPosition().getX()) < 0.005F) {
            nextNode = n.getRightNode();
        } else if (x > n.getPosition().getX()) {
            // x lies past the row's last node, so a node is split off at x with no left edge and
            // there is no following node.
            n = n.splitAt(x);
            n.setLeftEdge(BorderAttributes.NONE);
            nextNode = null;
        } else if (n.hasNoParent()) {
            nextNode = n;
            n = n.insertAfter(x);
            nextNode.setLeftEdge(BorderAttributes.NONE);
        } else {
            nextNode = n;
            n = n.insertAfter(x);
            n.setLeftEdge(nextNode.getLeftEdge());
        }

        this.current = n;
        this.next = nextNode;
    }

    /**
     * Gives the row a right-hand node at x when the cursor has none, at the current node's height
     * and linked as its right neighbour. placeRect passes the top border, which becomes that
     * node's left edge.
     */
    private void ensureEndNode(float x, BorderAttributes leftEdge) {
        if (this.next == null) {
            this.next = new BorderJunction();
            this.next.setPosition(new Point2(x, this.current.getPosition().getY()));
            this.next.setLeftEdge(leftEdge);
            this.current.setRightNode(this.next);
            this.next.setParentNode(this.current);
        }

    }

    /**
     * Only the first rectangle after a reset creates the head; later calls leave it alone.
     */
    private void initHead(Point2 start) {
        if (this.current == null) {
            this.current = new BorderJunction();
            this.current.setPosition(start);
            this.head = this.current;
        }

    }

    /**
     * Callers pass the right border first and the bottom border second. The new corner node
     * therefore gets the bottom border as its left edge and the right border as its top edge. The
     * cursor then moves to the rectangle's top-right node, which is the left side of the next
     * rectangle, and the corner becomes the new tail.
     */
    private void advanceCursor(BorderAttributes top, BorderAttributes right) {
        BorderJunction newTail = this.createSplitNode(right, top);
        this.current = this.next;
        this.next = this.current.getRightNode();
        this.tail = newTail;
    }

    /**
     * Creates the bottom-right corner at next's x and tail's y, linked below next and to the right
     * of tail. Both must be set, which fillUntil and addLowerBound ensure before advanceCursor
     * calls this.
     */
    private BorderJunction createSplitNode(BorderAttributes leftEdge, BorderAttributes topEdge) {
        BorderJunction n = new BorderJunction();
        n.setPosition(new Point2(this.next.getPosition().getX(), this.tail.getPosition().getY()));
        n.setLeftEdge(leftEdge);
        n.setTopEdge(topEdge);
        this.next.setDownNode(n);
        n.setUpNode(this.next);
        this.tail.setRightNode(n);
        n.setParentNode(this.tail);
        return n;
    }

    /**
     * Walks right from next over nodes lying before x, merging the given border into each node's
     * left edge with pickBetter, so a border shared with an earlier rectangle keeps pickBetter's
     * choice. It then makes next the node at x.
     */
    private void fillUntil(float x, BorderAttributes rightEdge) throws IOException {
        BorderJunction temp = null;
        BorderJunction n = this.next;
        BorderJunction prev = this.current;

        for (; n != null && x - n.getPosition().getX() > 0.005F; n = temp) {
            n.setLeftEdge(BorderAttributes.pickBetter(n.getLeftEdge(), rightEdge));
            temp = n.getRightNode();
            prev = n;
        }

        // There are three endings. If the row ran out, a node is split off at x with the new
        // border. If a node sits at x, its left edge is merged. Otherwise x falls inside the
        // segment before n, and the split node takes a merge of n's old left edge, which covered
        // that stretch, with the new border.
        if (n == null) {
            n = prev.splitAt(x);
            n.setLeftEdge(rightEdge);
        } else if (Math.abs(x - n.getPosition().getX()) < 0.005F) {
            n.setLeftEdge(BorderAttributes.pickBetter(n.getLeftEdge(), rightEdge));
        } else {
            temp = prev;
            prev = n;
            n = temp.splitAt(x);
            n.setLeftEdge(BorderAttributes.pickBetter(prev.getLeftEdge(), rightEdge));
        }

        this.next = n;
    }

    /**
     * This applies only when the new rectangle's top is more than 0.005 below the cursor. A node
     * with no top edge is hung below the cursor, and restoreLast moves the cursor onto it with no
     * right neighbour and no tail.
     */
    private void appendPoint(Point2 end) {
        if (end.getY() - this.current.getPosition().getY() > 0.005F) {
            this.last = new BorderJunction();
            this.last.setPosition(end);
            this.current.setDownNode(this.last);
            this.last.setUpNode(this.current);
            this.last.setTopEdge(BorderAttributes.NONE);
            this.restoreLast();
        }
    }

    /**
     * The head must exist before appendPoint reads current. addLowerBound runs after seekNode, so
     * the tail hangs below the node at the rectangle's left x. The top border goes to
     * ensureEndNode and fillUntil; the left border goes to addLowerBound.
     */
    private void placeRect(FloatRect bounds, BorderAttributes leftEdge, BorderAttributes rightEdge, BorderAttributes topEdge, BorderAttributes bottomEdge) throws IOException {
        bounds = insetRect(bounds, leftEdge, rightEdge, topEdge, bottomEdge);
        Point2 tl = new Point2(bounds.getX(), bounds.getY());
        this.initHead(tl);
        this.appendPoint(tl);
        this.ensureEndNode(bounds.getRight(), topEdge);
        this.seekNode(bounds.getX());
        this.fillUntil(bounds.getRight(), topEdge);
        this.addLowerBound(bounds.getHeight(), leftEdge);
    }

    /**
     * Draws vertical runs. From each node with no up link it walks down the column, restarting the
     * run below any node whose bottom edge is invisible. It draws from the run start to the next
     * node that is not isStateFour, so a line across state-four nodes becomes one segment.
     */
    private void emitForwardSegments(PathRenderer sink) throws IOException {
        for (BorderJunction n = this.head; n != null; n = nextRowStart(n)) {
            for (BorderJunction node = n; node != null; node = node.getRightNode()) {
                if (node.hasNoUp()) {
                    BorderJunction below = node.getDownNode();

                    BorderJunction startNode = node;
                    while (below != null) {
                        if (!startNode.getBottomEdge().isVisible()) {
                            startNode = below;
                        } else if (!below.isStateFour()) {
                            this.sink.render(startNode, below, this.mode == 0, sink);
                            startNode = below;
                        }

                        below = below.getDownNode();
                    }
                }
            }
        }

    }

    /**
     * Draws horizontal runs along each row the same way, using right edges to skip invisible
     * stretches and passing through isStateThree nodes.
     */
    private void emitBackwardSegments(PathRenderer sink) throws IOException {
        for (BorderJunction n = this.head; n != null; n = nextRowStart(n)) {
            BorderJunction startNode = n;
            BorderJunction node = n.getRightNode();

            while (node != null) {
                if (!startNode.getRightEdge().isVisible()) {
                    startNode = node;
                } else if (!node.isStateThree()) {
                    this.sink.render(startNode, node, this.mode == 0, sink);
                    startNode = node;
                }

                node = node.getRightNode();
            }
        }

    }

    /**
     * Only sides whose border is a shadow shrink the box, and the left and top sides also move its
     * origin. Example: a left shadow of scaled width 2 on x 10, width 100 gives x 12, width 98.
     */
    private static FloatRect insetRect(FloatRect rect, BorderAttributes left, BorderAttributes right, BorderAttributes top, BorderAttributes bottom) throws IOException {
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        if (left.isShadow()) {
            x += left.getScaledWidth();
            width -= left.getScaledWidth();
        }

        if (right.isShadow()) {
            width -= right.getScaledWidth();
        }

        if (top.isShadow()) {
            y += top.getScaledWidth();
            height -= top.getScaledWidth();
        }

        if (bottom.isShadow()) {
            height -= bottom.getScaledWidth();
        }

        return new FloatRect(x, y, width, height);
    }

    /**
     * With no tail yet, as for the first rectangle after reset or restoreLast, the bottom-left
     * node is created contentHeight below current and saved in last, so restoreLast can begin the
     * next row there. Otherwise the tail is the previous rectangle's corner, whose top edge
     * already holds that rectangle's right border, and the shared side keeps pickBetter of both
     * borders.
     */
    private void addLowerBound(float contentHeight, BorderAttributes bottomEdge) throws IOException {
        if (this.tail == null) {
            this.tail = new BorderJunction();
            this.tail.setPosition(new Point2(this.current.getPosition().getX(), this.current.getPosition().getY() + contentHeight));
            this.tail.setTopEdge(bottomEdge);
            this.current.setDownNode(this.tail);
            this.tail.setUpNode(this.current);
            this.last = this.tail;
        } else {
            this.tail.setTopEdge(BorderAttributes.pickBetter(this.tail.getTopEdge(), bottomEdge));
        }

    }

    /**
     * Draws each node's visible inner right edge to findRightOfUp and its inner bottom edge to
     * findDiagonalNode, skipping either one when its target is null.
     */
    private void emitEdgeSegments(PathRenderer sink) throws IOException {
        for (BorderJunction n = this.head; n != null; n = nextRowStart(n)) {
            BorderJunction node = n;

            while (node != null) {
                if (node.getInnerRightEdge() != null && node.getInnerRightEdge().isVisible() && node.findRightOfUp() != null) {
                    this.sink.render(node, node.findRightOfUp(), this.mode == 0, sink);
                }

                if (node.getInnerBottomEdge() != null && node.getInnerBottomEdge().isVisible() && node.findDiagonalNode() != null) {
                    this.sink.render(node, node.findDiagonalNode(), this.mode == 0, sink);
                }

                node = node.getRightNode();
            }
        }

    }

    /**
     * Runs before the emit passes: spacing first, then resolveFlags on every node of every row.
     */
    private void normalizeNodes() throws IOException {
        this.normalizeSpacing();

        for (BorderJunction n = this.head; n != null; n = nextRowStart(n)) {
            BorderJunction node = n;

            while (node != null) {
                node.resolveFlags();
                node = node.getRightNode();
            }
        }

    }

    /**
     * Only in mode 2, every row on head's down chain gets its first node at the smallest left x
     * and its right neighbour at that x plus the widest row. Example: rows from 10 to 50 and from
     * 8 to 60 give sr_x 8 and ml_x 52, so both rows run from 8 to 60. Each node on the chain must
     * have a right neighbour.
     */
    private void normalizeSpacing() {
        if (this.mode == 2) {
            float sr_x = 2.14748365E9F;
            float ml_x = -2.14748365E9F;

            BorderJunction n;
            for (n = this.head; n != null; n = n.getDownNode()) {
                sr_x = Math.min(sr_x, n.getPosition().getX());
                ml_x = Math.max(ml_x, n.getRightNode().getPosition().getX() - sr_x);
            }

            for (n = this.head; n != null; n = n.getDownNode()) {
                n.setPosition(new Point2(sr_x, n.getPosition().getY()));
                n.getRightNode().setPosition(new Point2(sr_x + ml_x, n.getPosition().getY()));
            }
        }

    }

    void reset() {
        this.head = null;
        this.current = null;
        this.next = null;
        this.tail = null;
        this.last = null;
    }

    boolean hasNodes() {
        return this.head != null;
    }

    /**
     * Does nothing before the first rectangle. Otherwise the cursor jumps to last and the tail is
     * cleared, so the next rectangle starts a fresh row of corners.
     */
    void restoreLast() {
        if (this.current != null) {
            this.current = this.last;
            this.next = this.current.getRightNode();
            this.tail = null;
        }

    }

    /**
     * Moves every node reachable row by row from head.
     */
    void shiftNodes(float dx, float dy) {
        for (BorderJunction n = this.head; n != null; n = nextRowStart(n)) {
            for (BorderJunction node = n; node != null; node = node.getRightNode()) {
                node.shift(dx, dy);
            }
        }

    }

    void addRect(FloatRect rect, BorderAttributes leftEdge, BorderAttributes rightEdge, BorderAttributes topEdge, BorderAttributes bottomEdge) throws IOException {
        this.placeRect(rect, leftEdge, rightEdge, topEdge, bottomEdge);
        this.advanceCursor(rightEdge, bottomEdge);
    }

    /**
     * The extra marks go on the placed rectangle's top-left node and bottom-left corner, before
     * advanceCursor moves current and replaces tail.
     */
    void addRectWithMarks(FloatRect rect, BorderAttributes leftEdge, BorderAttributes rightEdge, BorderAttributes topEdge, BorderAttributes bottomEdge, BorderAttributes nodeBottomEdge, BorderAttributes tailRightEdge, int level) throws IOException {
        this.placeRect(rect, leftEdge, rightEdge, topEdge, bottomEdge);
        this.current.setBottomEdge(nodeBottomEdge);
        this.current.setLevel(level);
        this.tail.setRightEdge(tailRightEdge);
        this.advanceCursor(rightEdge, bottomEdge);
    }

    /**
     * buildPathTo, buildPathWith and buildPath run the same pipeline and differ only in where the
     * PathRenderer comes from. Each one resets afterwards, so a second call with no new rectangles
     * draws nothing.
     */
    void buildPathTo(DrawingGroup graphics) throws IOException {
        if (this.hasNodes()) {
            PathRenderer sink = new PathRenderer(graphics, new DocumentSettings2());
            this.normalizeNodes();
            this.emitForwardSegments(sink);
            this.emitBackwardSegments(sink);
            this.emitEdgeSegments(sink);
            this.reset();
        }

    }

    void buildPathWith(PathRenderer sink) throws IOException {
        if (this.hasNodes()) {
            this.normalizeNodes();
            this.emitForwardSegments(sink);
            this.emitBackwardSegments(sink);
            this.emitEdgeSegments(sink);
            this.reset();
        }

    }

    /**
     * Returns null when no rectangle was added since the last reset.
     */
    DrawingGroup buildPath() throws IOException {
        DrawingGroup graphics = null;
        if (this.hasNodes()) {
            graphics = new DrawingGroup();
            PathRenderer sink = new PathRenderer(graphics, new DocumentSettings2());
            this.normalizeNodes();
            this.emitForwardSegments(sink);
            this.emitBackwardSegments(sink);
            this.emitEdgeSegments(sink);
            this.reset();
        }

        return graphics;
    }

}
