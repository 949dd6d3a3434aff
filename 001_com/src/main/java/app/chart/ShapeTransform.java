/*
 * Carries a child shape's accumulated transform down a nesting of shapes. derive builds a child
 * from a parent by moving and stretching the child's reference shape with the parent's result
 * matrix and sizes. It then sets the child's sizes, reroutes connectors, and accumulates offset
 * matrix, rotation and flip signs. computeMatrix turns the sizes, scales and rotation into a
 * matrix for given pixel ratios, and getBounds gives the placement translation. The order of steps
 * inside derive matters, because each step reads values set by the one before.
 */
package app.chart;

//=====================================================
// Transformation for a midway shape
//=====================================================

class ShapeTransform {

    // The rotation angle of this shape.
    private double rotation;
    /**
     * shape keeps the child's transform as read; referenceShape starts as its copy and is the one
     * applyTranslation translates and scales, which getBounds then compares against shape.
     */
    private Transform2D shape;
    private Transform2D referenceShape;

    // The scale dimensions of this shape.
    private double scaleX = 1.0, scaleY = 1.0;

    // Offset and result matrices of this transformation.
    private AffineMatrix offsetMatrix = new AffineMatrix();
    private AffineMatrix resultMatrix = new AffineMatrix();

    // Size of this shape.
    private double sizeX = 1.0, sizeY = 1.0;

    public ShapeTransform() {
        this(new Transform2D());
    }

    private ShapeTransform(Transform2D shape) {
        setShape(shape);
        setReferenceShape(shape.copy());
    }

    //=====================================================
    // Private methods
    //=====================================================

    // Scales this shape according to the given base shape.
    private void applyScale(ShapeTransform baseShape) {
        // When the child is vertical, the parent's sizes are swapped. Example: parent sizes 2 × 3
        // with child scales 1 and 1 give sizeX 3 and sizeY 2.
        if (isVertical(getShape().getMatrix())) {
            setSizeX(baseShape.getSizeY() * getShape().getScaleX());
            setSizeY(baseShape.getSizeX() * getShape().getScaleY());
        } else {
            setSizeX(baseShape.getSizeX() * getShape().getScaleX());
            setSizeY(baseShape.getSizeY() * getShape().getScaleY());
        }
    }

    // Moves this shape by the offset position of the given base shape.
    private void applyTranslation(ShapeTransform baseShape) {
        // The reference center is mapped through the parent's result matrix, and the reference
        // shape is moved by the difference, then scaled by the parent's sizes, swapped when
        // vertical.
        Point2 center = getReferenceShape().getCenter();
        Point2 transformCenter = baseShape.getResultMatrix().transformPoint(center);
        getReferenceShape().translate(
            transformCenter.getX() - center.getX(), 
            transformCenter.getY() - center.getY());
        if (isVertical(getShape().getMatrix())) {
            getReferenceShape().scale(baseShape.getSizeY(), baseShape.getSizeX());
        } else {
            getReferenceShape().scale(baseShape.getSizeX(), baseShape.getSizeY());
        }
    }

    // Gets the size and position of this shape from the given shape.
    private void copyFrom(ShapeTransform src) {
        // This reads the reference shape after applyTranslation has moved it; the concatenation is
        // applied to the result of copy(), not to the parent's own offset matrix.
        AffineMatrix transform = getReferenceShape().toMatrix();
        setOffsetMatrix(src.getOffsetMatrix().copy());
        getOffsetMatrix().concatenate(transform, 0);
        // Rotation adds the child's own angle value to the parent's. Each flip multiplies the
        // parent's scale by −1, so a flipped child of a flipped parent ends up positive.
        setRotation(src.getRotation() + getShape().getMatrix().getCosine());
        setScaleX(src.getScaleX() * (getShape().isFlipH() ? -1 : 1));
        setScaleY(src.getScaleY() * (getShape().isFlipV() ? -1 : 1));
    }

    // Updates the endpoints of this connection.
    private void adjustConnector() {
        Transform2D referenceShape = getReferenceShape();
        // Only connectors get a routed result matrix; getShape must then also be a Connector, or
        // the cast throws.
        if (referenceShape instanceof Connector) {
            Connector connRef = (Connector)referenceShape;
            Connector outshape = (Connector)getShape();
            float dx = connRef.getLocation().getX() - outshape.getLocation().getX();
            float dy = connRef.getLocation().getY() - outshape.getLocation().getY();
            // The route uses the sizes set by applyScale. dx and dy carry over the move that
            // applyTranslation made to the reference connector.
            setResultMatrix(connRef.routeFor(getSizeX(), getSizeY()));
            getResultMatrix().translate(dx, dy, 0);
            ((Connector)getReferenceShape()).recalculate();
        }
    }

    //=====================================================
    // Public methods
    //=====================================================

    // Computes matrices for this transformation.
    public AffineMatrix getBounds() {
        Point2 center = getShape().getCenter();
        Point2 altCenter = getReferenceShape().getCenter();
        // The first translation is how far offsetMatrix carries the reference center away from the
        // shape's own center; the second places the shape's corner at center minus half size.
        Point2 mappedCenter = getOffsetMatrix().transformPoint(altCenter);
        AffineMatrix bounds = new AffineMatrix();
        bounds.translate(mappedCenter.getX() - center.getX(), mappedCenter.getY() - center.getY());
        float deltax = getShape().getHalfSize().getX();
        float deltay = getShape().getHalfSize().getY();
        bounds.translate(center.getX() - deltax, center.getY() - deltay);
        return bounds;
    }

    // Computes the transformation matrix based on the 
    // current set of transformation parameters.
    public AffineMatrix computeMatrix(float pixRatioX, float pixRatioY) {
        AffineMatrix mtx = new AffineMatrix();

        float hsx = getShape().getHalfSize().getX();
        float hsy = getShape().getHalfSize().getY();
        // The matrix first moves by minus the half size, then scales and rotates, and finally
        // moves back by half size times the offset.
        mtx.translate(-hsx, -hsy, 1);

        // Scale shapes according to the size parameters.
        double toScaleX = getSizeX() * pixRatioX;
        double toScaleY = getSizeY() * pixRatioY;
        mtx.scale((float)toScaleX, (float)toScaleY, 1);
        mtx.scale((float)getScaleX(), (float)getScaleY(), 1);
        float degreesRotation = (float)getRotation();
        mtx.rotate(degreesRotation, 1);
        // Example: sizeX 2 and pixRatioX 1.5 give toScaleX 3 and offsetX 3 + 1 − 2 = 2, so the
        // final move is 2 × hsx; with a ratio of 1 the offset is exactly 1.
        float offsetX = (float)(toScaleX + 1.0 - getSizeX());
        float offsetY = (float)(toScaleY + 1.0 - getSizeY());
        mtx.translate(hsx * offsetX, hsy * offsetY, 1);
        return mtx;
    }

    // Creates a new shape transform object using this one as its base.
    public ShapeTransform derive(Transform2D childShape) {
        // The order matters: connector routing needs the sizes from applyScale, and copyFrom reads
        // the reference shape that applyTranslation moved.
        ShapeTransform midway = new ShapeTransform(childShape);
        midway.applyTranslation(this);
        midway.applyScale(this);
        midway.adjustConnector();
        midway.copyFrom(this);
        return midway;
    }

    // Gets whether this shape has a vertical orientation.
    public boolean isVertical(Angle rotation) {
        // The value from getCosine is compared as degrees: 90 and 270 count as vertical, 0 and 180
        // do not, and 135 and 315 themselves are excluded.
        double cosine = rotation.getCosine();
        return
            (cosine >= 45.0 && cosine < 135.0) ||
            (cosine >= 225.0 && cosine < 315.0);
    }

    public void setSizeX(double sizeX) { this.sizeX = sizeX; }
    public double getSizeX() { return this.sizeX; }
    public void setSizeY(double sizeY) { this.sizeY = sizeY; }
    public double getSizeY() { return this.sizeY; }
    public void setScaleX(double scaleX) { this.scaleX = scaleX; }
    public void setReferenceShape(Transform2D referenceShape) {
        this.referenceShape = referenceShape;
    }
    public double getScaleX() { return this.scaleX; }
    public void setScaleY(double scaleY) { this.scaleY = scaleY; }
    public double getScaleY() { return this.scaleY; }
    public void setRotation(double rotation) { this.rotation = rotation; }
    public double getRotation() { return this.rotation; }
    /**
     * The shape is created on first use, so neither getter returns null.
     */
    public Transform2D getShape() {
        if (this.shape == null) this.shape = new Transform2D();
        return this.shape; 
    }

    public Transform2D getReferenceShape() {
        if (this.referenceShape == null) this.referenceShape = new Transform2D();
        return this.referenceShape; 
    }

    public AffineMatrix getResultMatrix() { return this.resultMatrix; }
    public AffineMatrix getOffsetMatrix() { return this.offsetMatrix; }
    public void setResultMatrix(AffineMatrix resultMatrix) { this.resultMatrix = resultMatrix; }
    public void setOffsetMatrix(AffineMatrix offsetMatrix) { this.offsetMatrix = offsetMatrix; }
    public void setShape(Transform2D shape) { this.shape = shape; }
}
