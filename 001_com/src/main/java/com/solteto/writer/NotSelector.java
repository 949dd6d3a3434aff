package com.solteto.writer;

/**
 * Matches the :not() pseudo-class: an element matches when the inner selector does not.
 */
class NotSelector extends ClassSelector {
    private BaseSelector selector;

    NotSelector(BaseSelector selector) {
        this.selector = selector;
    }

    protected String getName() {
        return "not(" + this.selector.getText() + ")";
    }

    boolean matches(CssElement element) {
        // The match is the inverse of the inner selector.
        return !this.selector.matches(element);
    }

    /**
     * Specificity is taken from the inner selector; :not itself adds none.
     */
    Version getSpecificity() {
        return this.selector.getSpecificity();
    }

    protected String getPseudoText() {
        return ":not(" + this.selector.getText() + ")";
    }
}
