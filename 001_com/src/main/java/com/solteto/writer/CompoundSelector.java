package com.solteto.writer;

/**
 * Matches only elements that both selectors match.
 */
class CompoundSelector extends Selector2 {

    private SimpleSelector first;

    private Selector2 second;

    /**
     * Initializes a new instance of the CompoundSelector class.
     *
     * @param first The first selector.
     * @param second The second selector.
     */
    CompoundSelector(SimpleSelector first, Selector2 second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Text of the current selector, without attribute selectors or pseudo classes.
     */
    @Override
    protected String getName() {
        // Names are joined with "_", so "p" and "note" give "p_note". The key below joins the keys
        // directly.
        return this.first.getName() + "_" + this.second.getName();
    }

    /**
     * Checkes wheter the selector matches the given element.
     *
     * @param element Element to check against.
     */
    @Override
    boolean matches(CssElement element) {
        // Both selectors are evaluated, without short-circuiting, so the second one sees every
        // element even when the first fails. Stateful selectors depend on this.
        boolean alpha = this.first.matches(element);
        boolean kappa = this.second.matches(element);
        return alpha && kappa;
    }

    /**
     * Gets the specifity of the selector.
     */
    @Override
    Version getSpecificity() {
        // Specificity is the sum of both parts.
        return this.first.getSpecificity().plus(this.second.getSpecificity());
    }

    /**
     * Gets the key of the current selector.
     */
    @Override
    protected String getKey() {
        return this.first.getKey() + this.second.getKey();
    }

    /**
     * Reverts the selector to its previous state.
     */
    @Override
    void reset() {
        // Both parts are always reset and updated together to keep their states in step.
        this.first.reset();
        this.second.reset();
    }

    /**
     * Updates the selector for further applications.
     */
    @Override
    void update() {
        this.first.update();
        this.second.update();
    }

    /**
     * Determines whether the current selector is the last selector.
     */
    @Override
    boolean isLast() {
        // The compound is last exactly when its second selector is.
        return this.second.isLast();
    }

    /**
     * Gets the first selector of the compound.
     */
    SimpleSelector getFirst() {
        return this.first;
    }

    /**
     * Gets the second selector of the compound.
     */
    Selector2 getSecond() {
        return this.second;
    }

}
