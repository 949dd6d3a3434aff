/*
 * border-left shorthand whose parts, taken from the registry, are the left width, style and color
 * parsers in that order.
 */
package com.solteto.writer;

class BorderLeftShorthand extends AbstractBorderSideShorthand
{
    private CssPropertyRegistry propFactory;

    BorderLeftShorthand(CssPropertyRegistry propFactory)
    {
        super("border-left");
        this.propFactory = propFactory;
    }

    @Override
    protected ValueParser[] getChildren()
    {
        return new ValueParser[]{this.propFactory.getBorderLeftWidth(), this.propFactory.getBorderLeftStyle(), this.propFactory.getBorderLeftColor()};
    }
}
