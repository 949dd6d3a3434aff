/*
 * Chains the text nodes it receives as siblings and exposes the first and the last as a
 * BookmarkRange.
 */
package com.solteto.writer;

class RangeCollector implements NodeSink {
    private TextNode first;
    private TextNode last;
    final BidiTextWriter owner;

    RangeCollector(BidiTextWriter renderState) {
        this.owner = renderState;
    }

    BookmarkRange getRange() {
        // Null until at least one node arrives; a single node gives a range from that node to
        // itself.
        return this.first != null && this.last != null ? new BookmarkRange(this.first, this.last) : null;
    }

    @Override
    public void accept(TextNode textNode) {
        if (this.first == null) {
            this.first = textNode;
        }

        if (this.last == null) {
            this.last = textNode;
        } else {
            ParentElement parent = this.last.getParentNode();
            // A last node with no parent is first placed in a new ContentBlock, so that later
            // nodes can be inserted after it.
            if (parent == null) {
                parent = new ContentBlock(this.last.getDocument());
                parent.insertAfter(this.last, (AbstractNode) null);
            }

            parent.insertAfter(textNode, this.last);
            this.last = textNode;
        }

    }
}
