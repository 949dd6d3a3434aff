/*
 * Exposes a ShapeProperties2 as a Layer by forwarding each getter to a differently named property.
 * Width is the mapped alignment, scale X is scale, scale Y is rotation, and rotation is spacing.
 * The three transforms come from the values of the head, tail and extra end spacings. Every call
 * reads the properties afresh, so later changes to them show through.
 */
package app.chart;

class LineStyleAdapter implements Layer {
    public LineStyleAdapter(ShapeProperties2 properties) {
        this.properties = properties;
    }

    /**
     * Alignments 1..3 keep their value, 4..6 all give 3, and anything else gives 0.
     */
    private static int mapLineJoin(int alignment) {
        int join = 0;
        switch (alignment) {
            case 1:
                join = 1;
                break;
            case 2:
                join = 2;
                break;
            case 3:
                join = 3;
                break;
            case 4:
            case 5:
            case 6:
                join = 3;
                break;
            default:
                break;
        }
        return join;
    }

    @Override
    public int getWidth() {
        return mapLineJoin(this.properties.getAlignment());
    }

    @Override
    public double getScaleX() {
        return this.properties.getScale();
    }

    @Override
    public double getScaleY() {
        return this.properties.getRotation();
    }

    @Override
    public double getRotation() {
        return this.properties.getSpacing();
    }

    @Override
    public Evaluator getXTransform() {
        return this.properties.getHeadEnd().getValue();
    }

    @Override
    public Evaluator getYTransform() {
        return this.properties.getTailEnd().getValue();
    }

    @Override
    public Evaluator getOpacityTransform() {
        return this.properties.getExtraEnd().getValue();
    }

    private ShapeProperties2 properties;
}
