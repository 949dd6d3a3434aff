/*
 * border-right shorthand whose parts, taken from the registry, are the right width, style and
 * color parsers in that order.
 */
package com.solteto.writer;

class BorderRightShorthand extends AbstractBorderSideShorthand
{
    private CssPropertyRegistry propFactory;

    BorderRightShorthand(CssPropertyRegistry propFactory)
    {
        super("border-right");
        this.propFactory = propFactory;
    }

    @Override
    protected ValueParser[] getChildren()
    {
        return new ValueParser[]{this.propFactory.getBorderRightWidth(), this.propFactory.getBorderRightStyle(), this.propFactory.getBorderRightColor()};
    }
}
