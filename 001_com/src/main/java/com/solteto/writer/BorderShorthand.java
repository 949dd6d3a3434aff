/*
 * border shorthand whose getChildren returns the registry's display, float and clear parsers, in
 * that order, as a new array on each call.
 */
package com.solteto.writer;

class BorderShorthand extends AbstractSequenceMatcher
{
    private CssPropertyRegistry propFactory;

    BorderShorthand(CssPropertyRegistry propFactory)
    {
        super("border", false);
        this.propFactory = propFactory;
    }

    @Override
    protected ValueParser[] getChildren()
    {
        return new ValueParser[]{this.propFactory.getDisplayProp(), this.propFactory.getFloatProp(), this.propFactory.getClearProp()};
    }
}
