/*
 * The CSS margin shorthand, which expands to the four longhand parsers held by the registry.
 */
package com.solteto.writer;

class MarginShorthandProperty extends ShorthandPropertyParser {
    private CssPropertyRegistry registry;

    MarginShorthandProperty(CssPropertyRegistry registry) {
        super("margin");
        this.registry = registry;
    }

    protected ValueParser[] getChildren() {
        // Listed in the CSS shorthand order of top, right, bottom and left.
        return new ValueParser[] { this.registry.getMarginTop(), this.registry.getMarginRight(), this.registry.getMarginBottom(),
                this.registry.getMarginLeft() };
    }
}
