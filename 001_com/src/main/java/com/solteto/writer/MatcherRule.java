/*
 * Pairs the matchers that select something with the style declaration to apply, both fixed at
 * construction.
 */
package com.solteto.writer;

class MatcherRule {
    private MatcherList matchers;
    private StyleDeclaration style;

    MatcherRule(MatcherList matchers, StyleDeclaration style) {
        this.matchers = matchers;
        this.style = style;
    }

    MatcherList getMatchers() {
        return matchers;
    }

    StyleDeclaration getStyle() {
        return style;
    }
}
