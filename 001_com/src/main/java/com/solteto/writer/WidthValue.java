/*
 * Stores a width as a type code and an integer: type 1 is auto, type 2 is a percent stored in
 * fiftieths, and type 3 is points stored in twentieths. The factories convert the input into the
 * stored integer, and getValue converts it back. equals and hashCode compare only the type and the
 * raw integer, so two widths built from the same input are equal.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.MathUtil;
import app.chart.ObjectUtils;
import app.chart.Strings;
import app.chart.Units;

public class WidthValue
{
    public static WidthValue AUTO = new WidthValue(1, 0);

    private int type;
    private int value;

    private WidthValue(int type, int value)
    {
        // A type of 0 is stored as 1, so of(0, x) gives an auto width that still keeps x as its
        // raw value.
        this.type = type == 0 ? 1 : type;
        this.value = value;
    }

    static WidthValue fromPercent(double value)
    {
        // The percent is stored in fiftieths, rounded: 12.5 percent gives 625, and getValue
        // divides by 50 to give back 12.5.
        return new WidthValue(2, MathUtil.roundToInt((value * 50)));
    }

    static WidthValue fromTwips(int value)
    {
        return new WidthValue(3, value);
    }

    static WidthValue of(int type, int value)
    {
        return new WidthValue(type, value);
    }

    static WidthValue fromPoints(double value)
    {
        return WidthValue.of(3, Units.twentiethsRounded(value));
    }

    public static WidthValue ofPercent(double percent)
    {
        // The range check on 0 and 600 runs before any conversion, so a value it rejects never
        // reaches fromPercent.
        Strings.checkRange(percent, 0.0, 0.0, 600.0, 600.0, true, "percent");
        return WidthValue.fromPercent(percent);
    }

    public static WidthValue ofPoints(double points)
    {
        // Checked against 0 and 1584 before the points are converted to twentieths.
        Strings.checkRange(points, 0.0, 0.0, 1584.0, 1584.0, true, "points");
        return WidthValue.fromPoints(points);
    }

    public int getType()
    {
        return this.type;
    }

    boolean isSameAs(WidthValue value)
    {
        // A null argument is never equal, and the same reference is always equal; otherwise both
        // fields must match.
        if (ObjectUtils.isSameRef(null, value))
            return false;

        if (ObjectUtils.isSameRef(this, value))
            return true;

        return value.type == this.type
                && value.value == this.value;
    }

    public double getValue()
    {
        return switch (this.type) {
            case 1 -> 0;
            case 2 -> (this.value / 50.0);
            case 3 -> Units.twentiethsToPoints(this.value);
            // Only a type code other than 1, 2 or 3, given through of, reaches this branch.
            default -> throw new IllegalStateException("Unknown preferred width type.");
        };
    }

    int getRawValue()
    {
        return this.value;
    }

    int getRawMeasure()
    {
        return this.value;
    }


    boolean hasValue()
    {
        // True only for a strictly positive raw value, so an auto width with its value of 0 has
        // none.
        return value > 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.isSameRef(null, o))
            return false;

        if (ObjectUtils.isSameRef(this, o))
            return true;

        // Compares through isSameAs with the roles swapped, so equals and isSameAs agree.
        if (o.getClass() == WidthValue.class)
            return ((WidthValue) o).isSameAs(this);

        return false;
    }

    boolean isAuto()
    {
        return this.type == 1;
    }

    boolean isPoints()
    {
        return this.type == 3;
    }

    boolean isPercent()
    {
        return this.type == 2;
    }

    @Override
    public int hashCode()
    {
        // Combines the type times 397 with the raw value by XOR; equal widths share both fields
        // and so share the hash.
        return new Integer(type).hashCode() * 397 ^ value;
    }

    @Override
    public String toString()
    {
        return switch (type) {
            case 1 -> "Auto";
            // The percent case formats getValue, so raw 625 is shown from 12.5 with two decimals
            // and a percent sign; the points case prints the raw twentieths count rather than
            // points.
            case 2 -> Formats.formatDoubleTwoDecimals(getValue()) + "%";
            case 3 -> Formats.intToString(getRawMeasure());
            default -> super.toString();
        };
    }
}
