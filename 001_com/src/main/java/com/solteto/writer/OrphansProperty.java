package com.solteto.writer;

/**
 * Inherited, with a default of 2. Only kind 3 values pass, and apply casts those to CssNumber.
 */
class OrphansProperty extends IdentifierMatchingProperty
{
    OrphansProperty()
    {
        super("orphans", true, new CssNumber(2.0D));
    }

    @Override
    void apply(CssValueList list, ParagraphFormat format)
    {
        CssValue value = list.first();
        if (value.getText() == 3)
            format.setRtl(((CssNumber)value).getValue().doubleValue() > 0.0D);
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.getText() == 3;
    }
}
