package com.solteto.writer;

/**
 * Pairs a rule's matchers with the style list they select.
 */
class MatcherRule {
    private MatcherList matchers;
    private RuleList2 style;

    MatcherRule(MatcherList matchers, RuleList2 style) {
        this.matchers = matchers;
        this.style = style;
    }

    MatcherList getMatchers() {
        return matchers;
    }

    RuleList2 getStyle() {
        return style;
    }
}
