package com.solteto.writer;

/**
 * Matcher that lets a match through only when a counter, raised by matches and lowered by reset,
 * reaches 0 after the raise.
 */
class CountingEvaluator extends SequenceMatcher {
    private int count;
    private boolean active = true;
    private boolean matched;

    CountingEvaluator(Selector2 selector) {
        super(selector);
    }

    /**
     * Once a match has been seen and the counter is back at -1, the evaluator turns inactive and
     * never becomes active again.
     */
    @Override
    void reset() {
        this.selector.onEnd();
        this.count--;
        if (this.count == -1 && this.matched) {
            this.active = false;
        }
    }

    @Override
    boolean matches(CssElement element) {
        boolean matches = this.selector.matches(element);
        this.count++;
        // only the first element checked at this level can match
        if (this.count == 0) {
            this.matched = true;
        } else {
            matches = false;
        }
        return matches;
    }

    @Override
    boolean isActive() {
        return this.active;
    }
}
