/*
 * Source that returns the Value given at construction and reports no sink (null).
 */
package com.solteto.writer;

class FieldCarrier implements Source {

    private Value value;

    FieldCarrier(Value value) {
        this.value = value;
    }

    @Override
    public Value openStream() {
        return value;
    }

    @Override
    public BookmarkRange getSink() {
        return null;
    }

}
