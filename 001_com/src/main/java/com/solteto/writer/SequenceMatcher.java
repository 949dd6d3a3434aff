package com.solteto.writer;

/**
 * Matcher to test for valid sequences.
 *
 */
abstract class SequenceMatcher {

    protected Selector2 selector;

    /**
     * Initializes a new instance of the Matcher class.
     *
     * @param selector The selector to apply.
     */
    SequenceMatcher(Selector2 selector) {
        // Owners call matches for each element and reset afterwards. Once isActive turns false,
        // the owner drops the matcher.
        this.selector = selector;
    }

    /**
     * Resets the matcher for another run.
     */
    abstract void reset();

    /**
     * Checks if the element matches the current node.
     *
     * @param element Element to check against.
     */
    abstract boolean matches(CssElement element);

    /**
     * Determines whether this instance is still active.
     */
    abstract boolean isActive();

}
