package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringBuilderUtil;

/**
 * Represents CSS nth-expressions used in pseudo-class selectors.
 *
 */
class NthExpression {
    private int step;
    private int offset;

    /**
     * Instantiates an <code>NthExpression</code> object representing a simple CSS nth-expression (e.g. '2n' or '4').
     *
     * @param step an integer representing the value of n-expression step.
     * @param offset an integer representing the value of n-expression offset.
     */
    NthExpression(int step, int offset) {
        this.step = step;
        this.offset = offset;
    }

    /**
     * Returns the CSS string representation of the nth-expression.
     *
     * @return the string representation of the nth-expression.
     */
    String toCssString() {
        StringBuilder result = new StringBuilder();
        // Step -1 writes "-n" and falls through to the break of case 0; step 0 writes no 'n' part.
        switch (step) {
            case -1:
                StringBuilderUtil.appendNonNull(result, "-n");
            case 0:
                break;
            case 1:
                result.append('n');
                break;
            default:
                StringBuilderUtil.appendNonNull(result, Formats.intToString(step)).append('n');
        }
        // The offset is written when it is non-zero or when it is the whole expression, and '+'
        // only joins two parts: (2,1) gives "2n+1" and (0,0) gives "0".
        if (offset != 0 || step == 0) {
            if (offset > 0 && step != 0) {
                result.append('+');
            }
            StringBuilderUtil.appendNonNull(result, Formats.intToString(offset));
        }
        return result.toString();
    }

    /**
     * Checks the element index against the nth-expression step and offset to determine filtering match.
     */
    boolean matches(int index) {
        boolean result = true;
        // index is zero-based; for 2n+1, index 0 gives 0 (a match) and index 1 gives 1 (no match).
        int actualOffset = index + 1 - offset;

        if (step > 0) {
            if (actualOffset < 0 || actualOffset % step != 0) {
                result = false;
            }
        } else if (step < 0) {
            // A negative step matches only up to the offset: -n+3 matches indexes 0, 1 and 2.
            if (actualOffset > 0 || actualOffset % step != 0) {
                result = false;
            }
        } else if (actualOffset != 0) {
            result = false;
        }

        return result;
    }
}
