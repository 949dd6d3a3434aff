/*
 * Parser for the border-style shorthand; its children are the registry's four per-side style
 * properties.
 */
package com.solteto.writer;

class BorderStyleShorthand extends ShorthandPropertyParser {
    private CssPropertyRegistry registry;

    BorderStyleShorthand(CssPropertyRegistry registry) {
        super("border-style");
        this.registry = registry;
    }

    @Override
    protected ValueParser[] getChildren() {
        // The order is top, right, bottom, left, and the array is rebuilt on every call.
        return new ValueParser[]{this.registry.getBorderTopStyle(), this.registry.getBorderRightStyle(), this.registry.getBorderBottomStyle(), this.registry.getBorderLeftStyle()};
    }
}
