/*
 * background-position property that accepts one or two position values and stores them as a
 * BackgroundPositionPair, with an initial value of two zeroDouble values.
 */
package com.solteto.writer;

class BackgroundPositionProperty extends DefaultValueProperty
{
    BackgroundPositionProperty()
    {
        super("background-position", false, new BackgroundPositionPair(CssValue.zeroDouble, CssValue.zeroDouble));
    }

    /**
     * Values with getText() 4 or 5 count for either axis; only the keywords differ, left, center
     * and right here versus top2, center and bottom below.
     */
    private static boolean isHorizontalKeyword(CssValue value)
    {
        return value.getText() == 4 || value.getText() == 5 || value.matches(CssValue.left) || value.matches(CssValue.center) || value.matches(CssValue.right);
    }

    private static boolean isVerticalKeyword(CssValue value)
    {
        return value.getText() == 4 || value.getText() == 5 || value.matches(CssValue.top2) || value.matches(CssValue.center) || value.matches(CssValue.bottom);
    }

    /**
     * One horizontal value is paired with center, e.g. right becomes (right, center); two values
     * need a horizontal then a vertical one; anything else returns null.
     */
    @Override
    CssValueList valueFrom(ValueList values)
    {
        BackgroundPositionPair pair = null;
        switch (values.size())
        {
            case 1:
                if (isHorizontalKeyword(values.get(0)))
                {
                    pair = new BackgroundPositionPair(values.get(0), CssValue.center);
                }
                break;
            case 2:
                if (isHorizontalKeyword(values.get(0)) && isVerticalKeyword(values.get(1)))
                {
                    pair = new BackgroundPositionPair(values.get(0), values.get(1));
                }
        }

        return pair;
    }

    /**
     * Tries two values from index first, then falls back to one; result[0] gets the number
     * consumed, e.g. [left, bottom, red] at index 0 yields 2 if createValue succeeds, while
     * [bottom] yields 0 and null.
     */
    @Override
    public StyleDeclaration parse(ValueList values, int index, boolean inlineStyle, int[] result)
    {
        StyleDeclaration rules = null;
        result[0] = 0;
        if (index < values.size())
        {
            if (isHorizontalKeyword(values.get(index)) && index + 1 < values.size() && isVerticalKeyword(values.get(index + 1)))
            {
                rules = this.createValue(new ValueList(values.get(index), values.get(index + 1)), inlineStyle);
                if (rules != null)
                {
                    result[0] = 2;
                }
            }

            if (rules == null && isHorizontalKeyword(values.get(index)))
            {
                rules = this.createValue(new ValueList(values.get(index)), inlineStyle);
                if (rules != null)
                {
                    result[0] = 1;
                }
            }
        }

        return rules;
    }
}
