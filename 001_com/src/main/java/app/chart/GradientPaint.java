/*
 * An abstract Brush that stores the gradient data its subclasses share: offsets, positions,
 * PropertyCleaner color stops and an optional transform. Subclasses pass their operation code up
 * to Brush. Each setter keeps the caller's reference, so later changes to that array also change
 * this paint.
 */
package app.chart;

public abstract class GradientPaint extends Brush {
    private float[] offsets;
    private float[] positions;

    private PropertyCleaner[] colorStops;

    protected GradientPaint(int operationCode) {
        super(operationCode);
    }

    public void setPositions(float[] positions) {
        this.positions = positions;
    }

    public void setColorStops(PropertyCleaner[] colorStops) {
        this.colorStops = colorStops;
    }

    public void setOffsets(float[] offsets) {
        this.offsets = offsets;
    }

    public PropertyCleaner[] getColorStops() {
        return colorStops;
    }

    public float[] getPositions() {
        return positions;
    }

    public float[] getOffsets() {
        return offsets;
    }

    // The gradient's own transform; null when it has none.
    private AffineMatrix transform;

    public AffineMatrix getTransform() {
        return transform;
    }

    public void setTransform(AffineMatrix transform) {
        this.transform = transform;
    }
}
