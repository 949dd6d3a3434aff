/*
 * Base for the per-side border style properties, built with CssValue.none; accepts returns true
 * only for the ten style keywords from none through outset.
 */
package com.solteto.writer;

abstract class BorderStyleBaseProperty extends IdentifierMatchingProperty {
    protected BorderStyleBaseProperty(String name) {
        super(name, false, CssValue.none);
    }

    @Override
    protected boolean accepts(CssValue cssValue) {
        // Any other value, such as a length or a colour, is rejected.
        return cssValue.matches(CssValue.none) || cssValue.matches(CssValue.hidden) || cssValue.matches(CssValue.dotted) || cssValue.matches(CssValue.dashed) || cssValue.matches(CssValue.solid) || cssValue.matches(CssValue.doubleStyle) || cssValue.matches(CssValue.groove) || cssValue.matches(CssValue.ridge) || cssValue.matches(CssValue.inset) || cssValue.matches(CssValue.outset);
    }
}
