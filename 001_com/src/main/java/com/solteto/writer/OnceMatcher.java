package com.solteto.writer;

/**
 * Uses a selector only once.
 *
 */
class OnceMatcher extends SequenceMatcher {

    /**
     * count rises on each matches call and falls on each reset. A reset that takes it below zero
     * deactivates the matcher for good.
     */
    private int count;
    private boolean active = true;

    /**
     * Initializes a new instance of the OnceMatcher class.
     *
     * @param selector The selector.
     */
    OnceMatcher(Selector2 selector) {
        super(selector);
    }

    /**
     * Resets this matcher.
     */
    @Override
    void reset() {
        if (this.active) {
            this.selector.update();
            this.count--;
            if (this.count < 0) {
                this.active = false;
                this.count = 0;
            }
        }
    }

    /**
     * Determines whether the specified elements matches.
     *
     * @param element Element to check.
     */
    @Override
    boolean matches(CssElement element) {
        boolean result = true;
        if (this.active) {
            this.count++;

            // Succeeds only while count is exactly 1. For example, a second matches call before
            // any reset makes count 2 and fails even when the selector matches.
            if (!this.selector.matches(element) || this.count != 1) {
                result = false;
            }
        }
        else {
            // An inactive matcher always reports false.
            result = false;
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
