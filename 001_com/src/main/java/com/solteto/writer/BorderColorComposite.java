/*
 * Combines the top, right, bottom and left color properties; through CompositeShorthand each must
 * parse at the same index for the whole to match.
 */
package com.solteto.writer;

class BorderColorComposite extends CompositeShorthand
{
    private CssPropertyRegistry propFactory;

    BorderColorComposite(CssPropertyRegistry propFactory)
    {
        this.propFactory = propFactory;
    }

    @Override
    protected IdentifierMatchingProperty[] children()
    {
        return new IdentifierMatchingProperty[]{this.propFactory.getBorderTopColor(), this.propFactory.getBorderRightColor(), this.propFactory.getBorderBottomColor(), this.propFactory.getBorderLeftColor()};
    }
}
