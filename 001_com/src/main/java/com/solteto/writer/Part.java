package com.solteto.writer;

/**
 * Part to manipulate / test for valid sub elements.
 *
 */
abstract class Part {

    /**
     * The selector to test against.
     */
    protected Selector2 selector;

    /**
     * Creates a new part with the specified selector.
     *
     * @param selector The underlying selector.
     */
    Part(Selector2 selector) {
        // Subclasses supply the matcher; Sequence keeps it, so each createMatcher call must return
        // a new instance.
        this.selector = selector;
    }

    /**
     * Creates an associated mather for this part.
     */
    abstract SequenceMatcher createMatcher();

    /**
     * Gets the prefix of the part.
     */
    abstract String getPrefix();

    /**
     * Gets the suffix of the part.
     */
    abstract String getSuffix();

    /**
     * Gets the specificity of the underlying selector.
     */
    Version getRule() {
        // Used by ChainSelector to add this part's weight to the chain specificity.
        return this.selector.getSpecificity();
    }

    /**
     * Determines whether the underlying selector is the last selector.
     */
    boolean isActive() {
        // Reports the selector's isLast, not the state of any matcher.
        return this.selector.isLast();
    }

}
