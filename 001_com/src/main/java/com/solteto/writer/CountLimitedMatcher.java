package com.solteto.writer;

/**
 * Matcher that stays active while its nesting count does not drop below zero.
 *
 */
class CountLimitedMatcher extends SequenceMatcher {

    /**
     * count rises on each matches call while active and falls on each reset. Once a reset takes it
     * below zero, the matcher stays inactive for good.
     */
    private int count;
    private boolean active = true;

    /**
     * Initializes a new instance of the CountLimitedMatcher class.
     *
     * @param selector The selector.
     */
    CountLimitedMatcher(Selector2 selector) {
        super(selector);
    }

    /**
     * Resets this instance.
     */
    @Override
    void reset() {
        if (this.active) {
            this.selector.update();
            // For example, one match followed by two resets goes 1, 0, -1 and deactivates the
            // matcher.
            this.count--;
            if (this.count < 0 )
             {
                this.active = false;
                // Keeps count non-negative after deactivation.
                this.count = 0;
            }
        }
    }

    /**
     * Determines whether the specified element matches.
     *
     * @param element The elemnt to match.
     */
    @Override
    boolean matches(CssElement element) {
        boolean result = false;
        if (this.active) {
            // The selector is consulted only while active. An inactive matcher always reports
            // false.
            this.count++;
            result = this.selector.matches(element);
        }

        return result;
    }

    /**
     * Determines whether this instance is active.
     */
    @Override
    boolean isActive() {
        return this.active;
    }

}
