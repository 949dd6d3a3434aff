/*
 * Composite whose children are the registry's four per-side width properties, in top, right,
 * bottom, left order.
 */
package com.solteto.writer;

class BorderWidthProperties extends CompositeShorthand {
    private CssPropertyRegistry registry;

    BorderWidthProperties(CssPropertyRegistry registry) {
        this.registry = registry;
    }

    @Override
    protected IdentifierMatchingProperty[] children() {
        // A new array is built on each call from the registry's current getters.
        return new IdentifierMatchingProperty[]{this.registry.getBorderTopWidth(), this.registry.getBorderRightWidth(), this.registry.getBorderBottomWidth(), this.registry.getBorderLeftWidth()};
    }
}
