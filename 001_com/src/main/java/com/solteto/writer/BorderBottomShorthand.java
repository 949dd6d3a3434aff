/*
 * border-bottom shorthand whose parts, taken from the registry, are the bottom width, style and
 * color parsers in that order.
 */
package com.solteto.writer;

class BorderBottomShorthand extends AbstractBorderSideShorthand
{
    private CssPropertyRegistry propFactory;

    BorderBottomShorthand(CssPropertyRegistry propFactory)
    {
        super("border-bottom");
        this.propFactory = propFactory;
    }

    @Override
    protected ValueParser[] getChildren()
    {
        return new ValueParser[]{this.propFactory.getBorderBottomWidth(), this.propFactory.getBorderBottomStyle(), this.propFactory.getBorderBottomColor()};
    }
}
