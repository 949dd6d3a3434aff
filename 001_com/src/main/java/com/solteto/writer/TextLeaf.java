/*
 * A box with a null context and a new TextStyle; layout does nothing and addChild always throws.
 */
package com.solteto.writer;

class TextLeaf extends Box {
    TextLeaf() {
        super(null, new TextStyle());
    }

    @Override
    void layout() {
    }

    @Override
    void addChild(Box child) {
        throw new UnsupportedOperationException("Text element cannot have children.");
    }
}
