package app.chart;

/**
 * Represents an RGB gamut.
 */
public class ColorRange {

    private Color2 lower;
    private Color2 upper;

    /**
     * The gamut of exactly one colour.
     */
    public ColorRange(Color2 center) {
        this(center, 0);
    }

    public ColorRange(Color2 center, int tolerance) {
        if (center == null || center.isTransparent())
            throw new IllegalArgumentException("center");

        this.lower = new Color2(
                Math.max(center.getRed() - tolerance, 0),
                Math.max(center.getGreen() - tolerance, 0),
                Math.max(center.getBlue() - tolerance, 0));
        this.upper = new Color2(
                Math.min(center.getRed() + tolerance, 255),
                Math.min(center.getGreen() + tolerance, 255),
                Math.min(center.getBlue() + tolerance, 255));
    }

    /**
     * Gets the gamut lower bound.
     *
     * @return The lower bound color.
     */
    public Color2 getLower() {
        return lower;
    }

    public boolean contains(int r, int g, int b) {
        return r >= getLower().getRed() && r <= getUpper().getRed() &&
                g >= getLower().getGreen() && g <= getUpper().getGreen() &&
                b >= getLower().getBlue() && b <= getUpper().getBlue();
    }

    public boolean contains(Color2 color) {
        return contains(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Gets the gamut upper bound.
     *
     * @return The upper bound color.
     */
    public Color2 getUpper() {
        return upper;
    }

    @Override
    public int hashCode() {
        return lower.hashCode() * 397 ^ upper.hashCode();
    }

    public Color2 getStart() {
        return lower;
    }

    public Color2 getEnd() {
        return upper;
    }
}
