package com.solteto.writer;

/**
 * Matches only the first element that opens at the level of the context element after it.
 */
class FirstChildMatcher extends SequenceMatcher {
    private boolean active = true;
    /**
     * Rises on each matches call and falls on each reset; a match needs the counter at 0 after the
     * increment.
     */
    private int counter;

    /**
     * Creates an instance for {@code selector} to perform element filtering in appropriate contexts.
     */
    FirstChildMatcher(Selector2 selector) {
        super(selector);
    }

    @Override
    void reset() {
        // Once inactive, end-of-element events are no longer passed to the selector.
        if (active) {
            selector.update();
            --counter;
            // Stop matching once the enclosing element is closed.
            if (counter < -1) {
                active = false;
                counter = -1;
            }
        }
    }

    @Override
    boolean matches(CssElement e) {
        boolean result = false;
        if (active) {
            ++counter;
            if (selector.matches(e) && counter == 0) {
                result = true;
            }
        }

        return result;
    }

    @Override
    boolean isActive() {
        return active;
    }
}
