/*
 * Base for property entries that carry an opId and report whether they are complex, along with
 * their value.
 */
package com.solteto.writer;

abstract class OfficeArtProperty {
    private int opId;

    OfficeArtProperty(int opId) {
        this.opId = opId;
    }

    abstract boolean isComplex();

    abstract int getValue();

    int getOpId() {
        return this.opId;
    }
}
