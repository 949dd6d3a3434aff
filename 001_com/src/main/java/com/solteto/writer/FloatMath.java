/*
 * Lowers a value by 2 with a floor of 2, so 10 gives 8 and 3 gives 2, and can pass the result
 * through Units.thousandthsRounded.
 */
package com.solteto.writer;

import app.chart.Units;

class FloatMath
{
    static float offsetAtLeastTwo(float value)
    {
        float adjusted = value - 2f;

        if (adjusted < 2f)
        {
            adjusted = 2f;
        }

        return adjusted;
    }

    static int roundAtLeastTwo(float num)
    {
        return Units.thousandthsRounded(offsetAtLeastTwo(num));
    }
}
