/*
 * Padding shorthand whose children are the four side parsers taken from the registry.
 */
package com.solteto.writer;

class PaddingShorthandProperty extends ShorthandPropertyParser
{
    private CssPropertyRegistry sides;

    PaddingShorthandProperty(CssPropertyRegistry properties)
    {
        super("padding");
        sides = properties;
    }

    @Override
    protected ValueParser[] getChildren() {
        // The order is top, right, bottom, left. Each call builds a new array from the registry's
        // current parsers.
        return new ValueParser[] { sides.getPaddingTop(), sides.getPaddingRight(), sides.getPaddingBottom(), sides.getPaddingLeft() };
    }
}
