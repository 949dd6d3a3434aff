package com.solteto.writer;

/**
 * A part that matches by means of a {@link CountLimitedMatcher}.
 *
 */
class SeparatorPart extends Part {

    /**
     * Initializes a new instance of the SeparatorPart class.
     *
     * @param selector The selector.
     */
    SeparatorPart(Selector2 selector) {
        super(selector);
    }

    /**
     * Creates a new matcher for this part.
     */
    @Override
    SequenceMatcher createMatcher() {
        // Each call returns a fresh matcher, so sequences started at different elements keep
        // separate counts.
        return new CountLimitedMatcher(this.selector);
    }

    /**
     * Gets the prefix.
     */
    @Override
    String getPrefix() {
        // The key prefix is a space plus the selector key, and the name suffix is "_" plus the
        // name. For example, "p" gives " p" and "_p".
        return " " + this.selector.getKey();
    }

    /**
     * Gets the suffix.
     */
    @Override
    String getSuffix() {
        return "_" + this.selector.getName();
    }

}
