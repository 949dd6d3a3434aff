/*
 * Holds a rectangle with border and fill colors and a wrap-mode value, on top of a GradientPaint
 * built with 3. Every constructor passes through the three-argument one, which checks the
 * rectangle's size and then stores the bounds and colors through the setters.
 */
package app.chart;

public class BoundedElement extends GradientPaint {

    private double spacing = 0;

    private boolean reversed;

    private ArgbColor fillStyle = ArgbColor.TRANSPARENT;

    private FloatRect bounds = FloatRect.EMPTY;

    private ArgbColor borderStyle = ArgbColor.TRANSPARENT;

    private int style;

    public BoundedElement(FloatRect bounds) {
        this(bounds, ArgbColor.TRANSPARENT, ArgbColor.TRANSPARENT);
    }

    public BoundedElement(FloatRect bounds, double spacing, boolean reversed) {
        this(bounds, ArgbColor.TRANSPARENT, ArgbColor.TRANSPARENT);
        this.spacing = spacing;
        this.reversed = reversed;
    }

    /**
     * Only a width or height of exactly 0 is rejected; negative sizes pass. Both shorter
     * constructors start with transparent colors and go through this check.
     */
    public BoundedElement(FloatRect bounds, ArgbColor borderStyle, ArgbColor fillStyle) {
        super(3);
        if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
            throw new IllegalArgumentException(
                    StringUtils.format("Rectangle '{0}' cannot have a width or height equal to 0.",
                            new Object[]{bounds}));
        }
        this.setBounds(bounds);
        this.setBorderStyle(borderStyle);
        this.setFillStyle(fillStyle);
    }

    /**
     * Stores the value without the size check the constructor applies.
     */
    public void setBounds(FloatRect value) {
        this.bounds = value;
    }

    public void setBorderStyle(ArgbColor value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.borderStyle = value;
    }

    public void setFillStyle(ArgbColor value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.fillStyle = value;
    }

    public FloatRect getBounds() {
        return bounds;
    }

    public ArgbColor getBorderStyle() {
        return borderStyle;
    }

    public ArgbColor getFillStyle() {
        return fillStyle;
    }

    /**
     * The wrap mode read with the gradient (0 tile, 1 to 3 flipped, 4 clamp).
     */
    public void setStyle(int value) {
        this.style = value;
    }

    /**
     * Returns the value set by setStyle.
     */
    public int getTileMode() {
        return style;
    }

}
