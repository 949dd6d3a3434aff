package com.solteto.writer;

abstract class Selector2 extends BaseSelector {

    /**
     * Determines whether the current selector is the last selector.
     */
    boolean isLast() {
        // Defaults to false. CompoundSelector defers to its second selector.
        return false;
    }

}
