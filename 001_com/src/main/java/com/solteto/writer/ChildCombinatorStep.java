/*
 * Selector step for the child combinator: it matches with a OnceMatcher on its selector, and
 * renders as " > " followed by the selector's key for the prefix or its name for the suffix.
 */
package com.solteto.writer;

class ChildCombinatorStep extends Part {

    public ChildCombinatorStep(Selector2 selector) {
        super(selector);
    }

    @Override
    SequenceMatcher createMatcher() {
        return new OnceMatcher(selector);
    }

    @Override
    String getPrefix() {
        return " > "+selector.getKey();
    }

    @Override
    String getSuffix() {
        return " > "+selector.getName();
    }
}
