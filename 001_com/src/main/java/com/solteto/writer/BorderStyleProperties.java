/*
 * Composite whose children are the registry's four per-side style properties, in top, right,
 * bottom, left order.
 */
package com.solteto.writer;

class BorderStyleProperties extends CompositeShorthand {
    private CssPropertyRegistry registry;

    BorderStyleProperties(CssPropertyRegistry registry) {
        this.registry = registry;
    }

    @Override
    protected IdentifierMatchingProperty[] children() {
        // A new array is built on each call from the registry's current getters.
        return new IdentifierMatchingProperty[]{this.registry.getBorderTopStyle(), this.registry.getBorderRightStyle(), this.registry.getBorderBottomStyle(), this.registry.getBorderLeftStyle()};
    }
}
