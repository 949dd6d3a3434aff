/*
 * A CSS length of kind 4: a number with a unit code from 1 to 9. It converts between absolute
 * units through points, writes itself as a number plus a unit suffix, and compares by approximate
 * value and exact unit.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.MathUtil;
import app.chart.StringBuilderUtil;
import app.chart.Units;

class LengthValue extends CssValue {
    private double value;
    private int unit;

    LengthValue(double value, int unit) {
        super(4, value);
        this.value = value;
        this.unit = unit;
    }

    /**
     * Returns the CSS suffix of a unit code, or an empty string for an unknown code.
     */
    private static String unitSuffix(int unit) {
        // Codes 1 to 6 are absolute units and 7 to 9 are font-relative units; any other code
        // writes the bare number.
        String result;

        switch (unit) {
        case 1:
            result = "in";
            break;

        case 2:
            result = "cm";
            break;

        case 3:
            result = "mm";
            break;

        case 4:
            result = "pt";
            break;

        case 5:
            result = "pc";
            break;

        case 6:
            result = "px";
            break;

        case 7:
            result = "em";
            break;

        case 8:
            result = "ex";
            break;

        case 9:
            result = "rem";
            break;

        default:
            result = "";
        }

        return result;
    }

    /**
     * Converts the value from points to the given unit.
     */
    private double convertToUnit(int unit) {
        // Converts to points first, then to the target unit, e.g. 2 cm gives about 56.69 points,
        // and unit 3 then gives 56.69 / 2.8346 = 20 mm.
        double pixels = toBasePixels();
        double result = pixels;

        switch (unit) {
        case 1:
            result = Units.pointsToInches(pixels);
            break;

        case 2:
            // 28.3464... is the number of points in one centimetre (72 / 2.54); the millimetre
            // case divides by a tenth of it.
            result = pixels / 28.34645669291339;
            break;

        case 3:
            result = pixels / 2.834645669291339;
            break;

        case 5:
            // 12 points per pica.
            result = pixels / 12.0;
            break;

        case 6:
            result = Units.pointsToPixels(pixels);
            break;

        }

        return result;
    }

    /**
     * Returns the value converted to points; font-relative units are left unchanged.
     */
    private double toBasePixels() {
        // Units 4 (pt) and 7 to 9 (em, ex, rem) fall through unchanged, so a font-relative value
        // is returned as its bare number.
        double result = this.value;

        switch (this.unit) {
        case 1:
            result = Units.inchesToPoints(result);
            break;

        case 2:
            result = Units.cmToPoints(result);
            break;

        case 3:
            result = Units.mmToPoints(result);
            break;

        case 5:
            result *= 12.0;
            break;

        case 6:
            result = Units.pixelsToPoints(result);
            break;

        }

        return result;
    }

    /**
     * Returns the value in the given absolute unit; other unit codes give 0.
     */
    double valueIn(int unit) {
        // Codes 0 and 4 both return points, since convertToUnit has no case for them. Codes 7, 8,
        // 9 and any others return 0.0.
        double result = 0.0;

        switch (unit) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            result = convertToUnit(unit);
            break;
        }

        return result;
    }

    void appendTo(StringBuilder builder) {
        // E.g. value 1.5 with unit 2 writes the formatted number followed by "cm".
        StringBuilderUtil.appendFormat(builder, "{0}{1}", (new Object[] { Formats.formatDoubleTwoDecimals(this.value),
                unitSuffix(this.unit) }));
    }

    Double getValue() {
        return Double.valueOf(this.value);
    }

    protected boolean valueEquals(CssValue obj) {
        boolean result = false;

        if (obj instanceof LengthValue) {
            LengthValue value = (LengthValue) obj;

            // Equal only when the numbers are approximately equal and the unit codes match, so 1in
            // and 72pt differ.
            if (MathUtil.approximatelyEquals(this.value, value.value) && this.unit == value.unit) {
                result = true;
            }
        }

        return result;
    }

    int getUnit() {
        return this.unit;
    }

    boolean isFontRelative() {
        return this.unit == 7 || this.unit == 8 || this.unit == 9;
    }

    public int hashCode() {
        // The unit code is mixed into the base hash, so equal numbers with different units usually
        // hash differently.
        return super.hashCode() * 397 ^ this.unit;
    }
}
