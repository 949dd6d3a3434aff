/*
 * border-color shorthand on ShorthandPropertyParser whose parts are the top, right, bottom and
 * left color parsers from the registry, in that order.
 */
package com.solteto.writer;

class BorderColorShorthand extends ShorthandPropertyParser
{
    private CssPropertyRegistry propFactory;

    BorderColorShorthand(CssPropertyRegistry propFactory)
    {
        super("border-color");
        this.propFactory = propFactory;
    }

    @Override
    protected ValueParser[] getChildren()
    {
        return new ValueParser[]{this.propFactory.getBorderTopColor(), this.propFactory.getBorderRightColor(), this.propFactory.getBorderBottomColor(), this.propFactory.getBorderLeftColor()};
    }
}
