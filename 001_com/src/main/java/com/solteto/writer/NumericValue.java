/*
 * Numeric value of kind 3 that holds a double plus display data: a decimal count and the flags
 * stripped, hasFraction and hidden. parse turns text into a value, handling a leading minus,
 * wrapping parentheses, grouping separators and the currency symbol. The from factories build
 * results from operands and carry over the stripped and hasFraction flags of numeric operands.
 * getStringOrNull formats the number either by decimal count or by a pattern.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.Strings;
import java.util.Iterator;

class NumericValue extends Value
{
    private double value;
    private int precision;
    private boolean stripped;
    private boolean hasFraction;
    private boolean hidden;

    NumericValue(double v)
    {
        value = v;
        // New values default to 9 decimals, and the factories never copy an operand's precision.
        precision = 9;
    }

    private NumericValue(double v, boolean strpd, boolean frac, boolean hid, int prec)
    {
        value = v;
        stripped = strpd;
        hasFraction = frac;
        hidden = hid;
        precision = prec;
    }

    /**
     * Flags are ORed over every element; absorbFlags ignores non-numeric items.
     */
    static NumericValue fromSequence(ItemCollection seq, double v)
    {
        NumericValue result = new NumericValue(v);
        Iterator it = seq.iterator();

        Value item;

        while (it.hasNext())
        {
            item = (Value)it.next();
            result.absorbFlags(item);
        }

        return result;
    }

    static NumericValue fromOperand(Value operand, double v)
    {
        NumericValue result = new NumericValue(v);
        result.absorbFlags(operand);

        return result;
    }

    static NumericValue fromOperands(Value leftOperand,
        Value rightOperand, double v)
    {
        NumericValue result = new NumericValue(v);
        result.absorbFlags(leftOperand);
        result.absorbFlags(rightOperand);

        return result;
    }

    static NumericValue parse(String s)
    {
        if (!Strings.isNotEmpty(s))
        {
            return null;
        }

        boolean neg = false;

        // A minus is taken as a sign only when more text follows it.
        if (s.length() > 1 && s.charAt(0) == '-')
        {
            // This '-' is a negation sign, and it should be removed
            // so that the string can be parsed as a number.
            s = s.substring(1, s.length() - 1 + 1);
            neg = true;
        }

        // Checked before parentheses and currency are removed; this flag becomes hasFraction.
        boolean isGrouped = s.indexOf(Formats.groupingSeparator()) != -1;

        boolean[] hasParens = { false };
        s = stripParens(s, hasParens);
        boolean parens = hasParens[0];

        // If parenthesis used, that's negation.

        boolean[] hasUnit = { false };
        s = stripUnit(s, hasUnit);
        boolean unit = hasUnit[0];

        s = Strings.trim(s);

        // Decimals are counted after trimming: "12.345" with '.' as the separator gives 3.
        int precision = countDecimals(s);

        // Tries parseDoubleAlt first and falls back to parseDoubleLocale; the result is null only
        // when both give NaN.
        double v = Formats.parseDoubleAlt(s);

        if (Double.isNaN(v))
        {
            v = Formats.parseDoubleLocale(s);
        }

        NumericValue ret;

        if (!Double.isNaN(v))
        {
            // A minus and parentheses cancel each other: "-(5)" gives 5, while "(5)" and "-5" both
            // give -5.
            boolean isNegative = neg ^ parens;

            // By argument order, unit becomes stripped, grouping becomes hasFraction and
            // parentheses become hidden.
            ret = new NumericValue(
                isNegative ? -v : v, unit, isGrouped, parens, precision);
        }
        else
        {
            ret = null;
        }

        return ret;
    }

    private static String stripUnit(String s, boolean[] hasUnit)
    {
        String curr;
        curr = Formats.currencySymbol();

        // The prefix is localized before the symbol is searched for, and every occurrence of the
        // symbol is removed.
        s = Formats.localizeCurrencyPrefix(s);
        hasUnit[0] = s.indexOf(curr) >= 0;

        if (hasUnit[0])
        {
            s = s.replace(curr, "");
        }

        return s;
    }

    private static String stripParens(String s, boolean[] parens)
    {
        // check for parentheses
        if (s.startsWith("(") && s.endsWith(")"))
        {
            parens[0] = true;
            // strip parentheses
            s = s.substring(1, s.length() - 2 + 1);
        }
        else
        {
            parens[0] = false;
        }

        return s;
    }

    private static int countDecimals(String s)
    {
        int i = s.indexOf(Formats.decimalSeparator());

        int ret = 0;

        if (i == -1)
        {
            ret = 0;
        }
        else
        {
            // Counts every character after the first separator, trailing zeros included, so "1.50"
            // gives 2.
            ret = s.length() - (i + 1);
        }

        return ret;
    }

    @Override
    double getDoubleValue()
    {
        return value;
    }

    void setPrecision(int prec)
    {
        precision = prec;
    }

    /**
     * Flags are only ever turned on here, never off.
     */
    void absorbFlags(Value operand)
    {
        // kind 3 identifies numeric values
        if (operand.getKind() == 3)
        {
            NumericValue num = (NumericValue)operand;
            if (num.isStripped())
            {
                stripped = true;
            }

            if (num.hasFractionFlag())
            {
                hasFraction = true;
            }
        }
    }

    @Override
    boolean fillDoubles(double[] doubles)
    {
        // Fills only index 0, so the array needs at least one slot.
        doubles[0] = value;
        return true;
    }

    @Override
    String getStringValue()
    {
        return getStringOrNull(null);
    }

    @Override
    String getStringOrNull(String format)
    {
        String s;

        // A null or empty format uses the decimal-count path; otherwise the pattern decides the
        // text.
        if (!Strings.isNotEmpty(format))
        {
            s = Formats.formatDoublePlaces(
                value, stripped, hasFraction, precision);
        }
        else
        {
            s = Formats.formatDoubleWithPattern(value, format, false);
        }

        // Grouping separators are removed only when stripped is set and hasFraction is not.
        if (stripped && !hasFraction)
        {
            // remove grouping separators from the formatted text
            char gstr = Formats.groupingSeparator();

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < s.length(); i++)
            {
                char c = s.charAt(i);

                if (c != gstr)
                {
                    sb.append(c);
                }
            }

            s = sb.toString();
        }

        return s;
    }

    @Override
    int getKind()
    {
        return 3;
    }

    @Override
    boolean getBooleanValue()
    {
        // NaN counts as true because it differs from 0.
        return value != 0;
    }

    boolean isStripped()
    {
        return stripped;
    }

    boolean hasFractionFlag()
    {
        return hasFraction;
    }

    int getPrecision()
    {
        return precision;
    }
}
