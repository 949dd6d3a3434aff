package com.solteto.writer;

import java.io.IOException;

/**
 * Passes the nodes of a range, in place, through a node adjuster.
 */
class BookmarkRangeWalker {

    private BookmarkRangeWalker() {
    }

    /**
     * Walks the range's nodes in document order, from its start node through its end node, without
     * leaving the paragraph that holds the field start. Each node is its own source for the
     * adjuster; composite nodes are told of without their children, which the walk reaches next. A
     * node the adjuster drops is removed, and one it replaces gives way to the replacement.
     */
    static void walk(BookmarkRange range, FieldStartMarker start, NodeAdjuster adjuster) throws IOException {
        AbstractNode end = range.getEnd().getNode();
        AbstractNode bound = start.getParentNode();
        AbstractNode node = range.getStart().getNode();
        while (node != null) {
            boolean last = node == end;
            AbstractNode kept = adjuster.adjust(node, node, false, null);
            AbstractNode next;
            if (kept == node) {
                next = last ? null : node.getNextNodeAfter(bound);
            } else {
                // The node's children go with it, so the walk goes on after them.
                AbstractNode after = node;
                while (after != null && after != bound && after.getNextNode() == null) {
                    after = after.getParentNode();
                }
                next = last || end.isDescendantOf(node) || after == null || after == bound ? null : after.getNextNode();
                if (kept != null) {
                    node.getParentNode().insertBefore(kept, node);
                }
                node.remove();
            }
            node = next;
        }
    }
}
