/*
 * Keeps the code its subclass passes in and returns it from hasNoStyle.
 */
package com.solteto.writer;

abstract class SizedNode extends InlineItem {
    private int kind = 0;

    SizedNode(int kind) {
        this.kind = kind;
    }

    @Override
    int hasNoStyle() {
        return this.kind;
    }
}
