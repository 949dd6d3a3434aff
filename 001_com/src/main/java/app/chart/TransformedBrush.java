/*
 * Base for brushes that carry an AffineMatrix and an integer path mode, with the brush kind passed
 * up to Brush.
 */
package app.chart;

public abstract class TransformedBrush extends Brush {

    private AffineMatrix transform;
    private int pathMode = 0;

    protected TransformedBrush(int brushKind) {
        super(brushKind);
    }

    public AffineMatrix getTransform() {

        // The matrix is created lazily, so getTransform never returns null, even after
        // setTransform(null).
        if (this.transform == null) {
            this.transform = new AffineMatrix();
        }
        return this.transform;

    }

    public void setPathMode(int pathMode) {
        this.pathMode = pathMode;
    }

    public void setTransform(AffineMatrix transform) {
        this.transform = transform;
    }

    public int getPathMode() {
        return pathMode;
    }
}
