/*
 * Parses a CSS-style length such as "2.5in" into a number and a unit suffix, then reports which
 * unit family it has and converts it to points, EMU, twentieths of a point or 16.16 fixed-point
 * values. All parsing happens in the constructor; the predicates and converters only read the
 * stored number, unit and valid flag, so a later setUnit call changes every conversion made after
 * it.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.MathUtil;
import app.chart.StringUtils;
import app.chart.Units;

class CssLength {
    /**
     * Each unit's position in this list drives the switches in toPoints and toFixedBits: index 0
     * (no unit) counts as points, 1 to 5 are px, pt, in, mm and cm, and 6 is "fd".
     */
    private static final AttributeIndex UNITS = new AttributeIndex("", "px", "pt", "in", "mm", "cm", "fd");
    private String rawValue;
    private String unit = "";
    private double number;
    private boolean valid;

    CssLength(String value) {
        this.rawValue = value;
        if (!StringUtils.equal(value, "")) {
            // find the last digit; everything after it is the unit
            int index;
            // Walks back over every character that is not '0'..'9' (codes 48..57); for "2.5in" it
            // stops at index 2, so the number text is "2.5" and the unit is "in".
            for (index = value.length() - 1; index >= 0 && (value.charAt(index) < 48 || value.charAt(index) > 57); --index) {
                ;
            }

            this.number = Formats.parseDouble(value.substring(0, index + 1 - 0));
            // valid stays false for an empty string, because parsing is skipped, and for number
            // text that parses to NaN.
            this.valid = !Double.isNaN(this.number);
            this.unit = value.substring(index + 1, value.length() - index - 1 + (index + 1));
        }

    }

    private boolean isZeroUnitless() {
        return this.number == 0.0D && this.isUnitEmpty();
    }

    private boolean isUnitEmpty() {
        return StringUtils.equal(this.unit, "");
    }

    void setUnit(String unit) {
        this.unit = unit;
    }

    boolean isPlainNumber() {
        return this.valid && this.isUnitEmpty();
    }

    boolean isFractionLike() {
        return this.valid && ("fd".equals(this.unit) || this.isUnitEmpty());
    }

    boolean isAbsoluteUnit() {
        return this.valid && ("in".equals(this.unit) || "px".equals(this.unit) || "pt".equals(this.unit) || "mm".equals(this.unit) || "cm".equals(this.unit) || this.isUnitEmpty() || this.isZeroUnitless());
    }

    boolean isFixed() {
        return this.valid && ("f".equals(this.unit) || this.isUnitEmpty());
    }

    boolean isPercent() {
        return this.valid && ("%".equals(this.unit) || this.isZeroUnitless());
    }

    int toEmu() {
        // One point is 12700 EMU, so "2pt" gives 25400.
        return MathUtil.roundToInt(this.toPoints() * 12700.0D);
    }

    String getUnit() {
        return this.unit;
    }

    double toPoints() {
        double points = 0.0D;
        // Units outside the first six entries, such as "%" or "fd", leave the result at 0.0.
        switch (UNITS.indexOf(this.unit)) {
            case 0:
                points = this.number;
                break;
            case 1:
                points = Units.pixelsToPoints(this.number);
                break;
            case 2:
                points = this.number;
                break;
            case 3:
                points = Units.inchesToPoints(this.number);
                break;
            case 4:
                points = Units.mmToPoints(this.number);
                break;
            case 5:
                points = Units.cmToPoints(this.number);
        }

        return points;
    }

    Coordinate toFixedPoint() {
        return new Coordinate(Units.twentiethsRounded(this.toPoints()), false);
    }

    int toFixedBits() {
        int bits = 0;
        switch (UNITS.indexOf(this.unit)) {
            case 0:
                // A unitless value is scaled to 16.16 fixed point, so 0.5 becomes 32768; an "fd"
                // value is taken as already scaled and is only rounded.
                bits = MathUtil.roundToInt(this.number * 65536.0D);
                break;
            case 6:
                bits = MathUtil.roundToInt(this.number);
        }

        return bits;
    }

    int getPercentValue() {
        return this.isPercent() ? MathUtil.roundToInt(this.number) : 0;
    }

    int getFixedValue() {
        // A plain number is scaled by 65536 as in toFixedBits, a number with unit "f" is only
        // rounded, and anything else gives 0.
        return this.isFixed() ? (this.isPlainNumber() ? MathUtil.roundToInt(this.number * 65536.0D) : MathUtil.roundToInt(this.number)) : 0;
    }
}
