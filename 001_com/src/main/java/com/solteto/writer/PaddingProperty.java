/*
 * Base for the four padding sides. It is not inherited, defaults to CssValue.zeroDouble, and
 * converts values through CssValues.computeValue. The sideIndex passed by each subclass decides
 * only whether kind 3 values are accepted.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.MathUtil;

abstract class PaddingProperty extends IdentifierMatchingProperty
{
    private int sideIndex;

    protected PaddingProperty(String name, int sideIndex)
    {
        super(name, false, CssValue.zeroDouble);
        this.sideIndex = sideIndex;
    }

    /**
     * Yields 0 when the list does not have exactly one value, and also when that value is
     * undefined, since extractValue writes 0 then.
     */
    static double getNumericValue(CssValueList list) {
        double d = 0.0D;
        if (list.size() == 1)
        {
            double[] valueArray = { 0.0D };
            extractValue(list.first(), valueArray);
            d = valueArray[0];
        }
        return d;
    }

    // Writes the computed value into valueArray[0]; returns false when the value is undefined.
    protected static boolean extractValue(CssValue value, double[] valueArray)
    {
        boolean result = false;

        double finalValue = CssValues.computeValue(value);

        // computeValue signals an undefined value with -Double.MAX_VALUE. Any result approximately
        // equal to it is treated as undefined.
        if (!MathUtil.approximatelyEquals(finalValue, -1.7976931348623157E+308D)) {
            valueArray[0] = finalValue;
            result = true;
        }
        else {
            valueArray[0] = 0.0D;
        }
        return result;
    }

    protected void applyValue(CssValue value, BorderAttributes border) throws IOException {
        double[] valueArray = { 0.0D };
        boolean result = extractValue(value, valueArray);
        double finalValue = valueArray[0];
        // The border is left untouched when the value is undefined.
        if (result) {
            border.setDistanceUnchecked(finalValue);
        }
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        // Kinds 4 and 5 and the zero value are accepted for every side. Kind 3 is accepted only
        // when sideIndex is 2.
        return (value.getText() == 4) || (value.getText() == 5) || (value.matches(CssValue.zeroDouble)) || ((sideIndex == 2) && (value.getText() == 3));
    }
}
