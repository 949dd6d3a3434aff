package com.solteto.writer;

/**
 * The end of a moved range. Its value is the id of the range start it closes. The move-from kind
 * is handed to a visitor's visit hook, the move-to kind to its leave hook.
 */
abstract class CountedNode extends AbstractNode {
    private int value;

    CountedNode(DocumentBase document, int value) {
        super(document);
        this.value = value;
    }

    int getValue() {
        return value;
    }

    void setCount(int value) {
        this.value = value;
    }
}
