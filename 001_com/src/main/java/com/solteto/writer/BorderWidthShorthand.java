/*
 * Parser for the border-width shorthand; its children are the registry's four per-side width
 * properties.
 */
package com.solteto.writer;

class BorderWidthShorthand extends ShorthandPropertyParser {
    private CssPropertyRegistry registry;

    BorderWidthShorthand(CssPropertyRegistry registry) {
        super("border-width");
        this.registry = registry;
    }

    @Override
    protected ValueParser[] getChildren() {
        // The order is top, right, bottom, left, and the array is rebuilt on every call.
        return new ValueParser[]{this.registry.getBorderTopWidth(), this.registry.getBorderRightWidth(), this.registry.getBorderBottomWidth(), this.registry.getBorderLeftWidth()};
    }
}
