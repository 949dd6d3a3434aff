package com.solteto.writer;

import java.io.IOException;

/**
 * Copies the nodes of a range to the end of a paragraph.
 */
class RangeFormatter {

    /**
     * Appends deep clones of the nodes from the range's start node through its end node, siblings
     * in order. When options is a NodeAdjuster, each clone is passed through it with its source,
     * so the clone takes the entry's formatting.
     */
    static void apply(BookmarkRange range, ContentBlock target, Object options) throws IOException {
        AbstractNode end = range.getEnd().getNode();
        for (AbstractNode node = range.getStartNode(); node != null; node = node.getNextNode()) {
            AbstractNode copy = node.deepClone(true);
            if (options instanceof NodeAdjuster) {
                copy = ((NodeAdjuster) options).adjust(node, copy, true, null);
            }
            target.appendChild(copy);
            if (node == end) {
                break;
            }
        }
    }
}
