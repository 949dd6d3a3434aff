package com.solteto.writer;

import java.io.IOException;

/**
 * Copies the nodes of a range in front of a node.
 */
class RangeVisitor {

    /**
     * Clones the siblings from the range's start node through its end node (or the last sibling),
     * deep when deep is set, and inserts each in front of before. Every clone passes the filter
     * first, with prune as its flag; a clone the filter drops is not inserted. The handler, when
     * given, is told of each inserted copy and, at the end, of the source range and the copied
     * range.
     */
    static void visitRange(BookmarkRange range, AbstractNode before, NodeAdjuster filter,
            NodeCopyHandler handler, boolean deep, boolean prune) throws IOException {
        AbstractNode end = range.getEnd().getNode();
        AbstractNode first = null;
        AbstractNode last = null;
        for (AbstractNode node = range.getStart().getNode(); node != null; node = node.getNextNode()) {
            AbstractNode copy = filter.adjust(node, node.deepClone(deep), prune, null);
            if (copy != null) {
                before.getParentNode().insertBefore(copy, before);
                if (handler != null) {
                    handler.visit(node, copy);
                }
                if (first == null) {
                    first = copy;
                }
                last = copy;
            }
            if (node == end) {
                break;
            }
        }
        if (first != null && handler != null) {
            handler.finish(range, new BookmarkRange(first, last));
        }
    }
}
