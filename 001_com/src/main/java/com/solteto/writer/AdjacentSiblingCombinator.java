/*
 * Selector-chain part whose matcher is a CountingEvaluator over its selector, and whose text
 * pieces join the selector's key or name with " + ".
 */
package com.solteto.writer;

class AdjacentSiblingCombinator extends Part {
    public AdjacentSiblingCombinator(Selector2 selector) {
        super(selector);
    }

    @Override
    SequenceMatcher createMatcher() {
        return new CountingEvaluator(this.selector);
    }

    @Override
    String getPrefix() {
        return " + " + this.selector.getKey();
    }

    @Override
    String getSuffix() {
        return " + " + this.selector.getName();
    }
}
