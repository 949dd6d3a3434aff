/*
 * Stack state of kind 9 that reports itself as a container.
 */
package com.solteto.writer;

class TrueFlagNode extends StackState {
    @Override
    int getKind() {
        return 9;
    }

    @Override
    boolean isContainer() {
        return true;
    }
}
