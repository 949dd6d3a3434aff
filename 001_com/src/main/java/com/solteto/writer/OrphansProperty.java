package com.solteto.writer;

/**
 * Inherited, with a default of 2. Only kind 3 values pass, and apply casts those to NumberValue2.
 */
class OrphansProperty extends IdentifierMatchingProperty
{
    OrphansProperty()
    {
        super("orphans", true, new NumberValue2(2.0D));
    }

    @Override
    void apply(CssValueList list, ParagraphFormat format)
    {
        CssValue value = list.first();
        if (value.getText() == 3)
            format.setRtl(((NumberValue2)value).getValue().doubleValue() > 0.0D);
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.getText() == 3;
    }
}
