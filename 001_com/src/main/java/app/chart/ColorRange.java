/*
 * An RGB box around a centre colour. Each channel widens by the tolerance and is clamped to 0–255,
 * and membership tests compare red, green and blue inclusively.
 */
package app.chart;

/**
 * Represents an RGB gamut.
 */
public class ColorRange {

    private ArgbColor lower;
    private ArgbColor upper;

    /**
     * The gamut of exactly one colour.
     */
    public ColorRange(ArgbColor center) {
        this(center, 0);
    }

    public ColorRange(ArgbColor center, int tolerance) {
        // Null and transparent centres are rejected.
        if (center == null || center.isTransparent())
            throw new IllegalArgumentException("center");

        // A red of 250 with tolerance 10 gives a red bound from 240 to 255 after clamping. A
        // negative tolerance makes lower exceed upper, so contains is false for every colour.
        this.lower = new ArgbColor(
                Math.max(center.getRed() - tolerance, 0),
                Math.max(center.getGreen() - tolerance, 0),
                Math.max(center.getBlue() - tolerance, 0));
        this.upper = new ArgbColor(
                Math.min(center.getRed() + tolerance, 255),
                Math.min(center.getGreen() + tolerance, 255),
                Math.min(center.getBlue() + tolerance, 255));
    }

    /**
     * Gets the gamut lower bound.
     *
     * @return The lower bound color.
     */
    public ArgbColor getLower() {
        return lower;
    }

    public boolean contains(int r, int g, int b) {
        return r >= getLower().getRed() && r <= getUpper().getRed() &&
                g >= getLower().getGreen() && g <= getUpper().getGreen() &&
                b >= getLower().getBlue() && b <= getUpper().getBlue();
    }

    /**
     * Only the RGB channels are compared; alpha does not affect the result.
     */
    public boolean contains(ArgbColor color) {
        return contains(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Gets the gamut upper bound.
     *
     * @return The upper bound color.
     */
    public ArgbColor getUpper() {
        return upper;
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is (lower*397) ^ upper.
        return lower.hashCode() * 397 ^ upper.hashCode();
    }

    /**
     * getStart and getEnd return the same objects as getLower and getUpper.
     */
    public ArgbColor getStart() {
        return lower;
    }

    public ArgbColor getEnd() {
        return upper;
    }
}
