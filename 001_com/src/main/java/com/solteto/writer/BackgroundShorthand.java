/*
 * background shorthand whose parts are the registry's color, image, repeat, attachment and
 * position parsers, listed in that order in a new array on each getChildren call.
 */
package com.solteto.writer;

class BackgroundShorthand extends AbstractSequenceMatcher
{
    private CssPropertyRegistry propFactory;

    BackgroundShorthand(CssPropertyRegistry propFactory)
    {
        super("background", false);
        this.propFactory = propFactory;
    }

    @Override
    protected ValueParser[] getChildren()
    {
        return new ValueParser[]{this.propFactory.getBackgroundColor(), this.propFactory.getBackgroundImage(), this.propFactory.getBackgroundRepeat(), this.propFactory.getBackgroundAttachment(), this.propFactory.getBackgroundPosition()};
    }
}
