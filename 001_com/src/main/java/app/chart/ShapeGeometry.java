/*
 * Geometry of one shape that resolves formula lengths and renders its fill and pen. It keeps the
 * base size from the shape's transform, a current size set by setSize, and the ratios between them
 * that resolveLength multiplies formula values by. Rendering goes through one RenderContext2 used
 * by both render and renderInContext. renderInContext swaps in a colour function, transform and
 * origin-based bounds only for the length of one fill render.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ShapeGeometry implements Geometry {

    private double baseWidth;

    private double baseHeight;

    private PenSource renderer;

    private Fill layout;

    private RenderContext2 shapeContext;

    private EvalContext style;

    private boolean flipped;

    private double width;

    private double height;

    private Point2 bounds = Point2.ZERO;

    /**
     * Stays 0 until setSize runs, so before then resolveLength returns 0 for every length.
     */
    private double widthRatio;

    private double heightRatio;

    public ShapeGeometry(double baseWidth, double baseHeight, PenSource renderer, Fill layout,
            RenderContext2 shapeContext, EvalContext style) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.renderer = renderer;
        this.layout = layout;
        this.shapeContext = shapeContext;
        this.style = style;
    }

    /**
     * Evaluates the formula in the style context, scales it by the base-to-current ratio for its
     * axis and rounds it to a whole number.
     */
    @Override
    public double resolveLength(FormulaValue length, boolean horizontal) {
        double value = length.evaluate(getStyle());
        double ratio = horizontal ? widthRatio : heightRatio;
        return NumberUtils.roundToLong(ratio * value);
    }

    @Override
    public Point2 getBounds() {
        return bounds;
    }

    @Override
    public double getBaseWidth() {
        return baseWidth;
    }

    @Override
    public double getBaseHeight() {
        return baseHeight;
    }

    /**
     * The containment area uses the base size, not the size passed to setSize.
     */
    @Override
    public Point2 computeAnchor(ValuePair formulas) {
        Point2 anchor;
        FloatRect area = new FloatRect(0.0F, 0.0F, (float) getBaseWidth(), (float) getBaseHeight());

        anchor = new Point2(
                (float) resolveLength(formulas.getFirst(), true),
                (float) resolveLength(formulas.getSecond(), false));
        // Anchors on the shape's edges that fall inside the shape use the current bounds point
        if (("xl".equals(formulas.getFirst().getExpression())
                || "xr".equals(formulas.getFirst().getExpression())
                || "xt".equals(formulas.getFirst().getExpression())
                || "xb".equals(formulas.getFirst().getExpression())) && area.contains(anchor)) {
            anchor = getBounds();
        }
        return anchor;
    }

    /**
     * Restoring in finally leaves the context unchanged for render and later calls even when the
     * fill render throws. The bounds keep their size but move to the origin, so (30, 40, 100, 50)
     * becomes (0, 0, 100, 50).
     */
    @Override
    public Brush renderInContext(ColorScheme canvas, AffineTransform transform)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ColorScheme oldColorFunction = shapeContext.getColorFunction();
        AffineTransform oldShape = shapeContext.getShape();
        FloatRect oldBounds = shapeContext.getBounds();
        try {
            shapeContext.setColorFunction(canvas);
            shapeContext.setShape(transform);
            FloatRect localBounds = new FloatRect(0.0F, 0.0F, oldBounds.getWidth(), oldBounds.getHeight());
            shapeContext.setBounds(localBounds);
            return layout.render(shapeContext);
        } finally {
            shapeContext.setColorFunction(oldColorFunction);
            shapeContext.setShape(oldShape);
            shapeContext.setBounds(oldBounds);
        }
    }

    @Override
    public void setBounds(Point2 bounds) {
        this.bounds = bounds;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public EvalContext getStyle() {
        return style;
    }

    @Override
    public Pen render()
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A null pen is returned as is; only a non-null pen of a flipped geometry gets pen type 2.
        RenderContext2 context = getShapeContext();
        Pen pen = renderer.render(context);
        if ((isFlipped()) && pen != null) {
            pen.setPenType(2);
        } 
        return pen;
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * A value of -1 stands for the base size on that axis. Example: a base of 200 by 100 with
     * setSize(100, -1) gives ratios 2 and 1, so a horizontal formula of 30 resolves to 60. A size
     * of 0 or less makes that ratio 0, and the bounds point is reset to ZERO each time.
     */
    @Override
    public void setSize(double width, double height) {
        this.width = (width == -1) ? getBaseWidth() : width;
        this.height = (height == -1) ? getBaseHeight() : height;
        if (getWidth() > 0) {
            widthRatio = getBaseWidth() / getWidth();
        } else {
            widthRatio = 0;
        }
        if (getHeight() > 0) {
            heightRatio = getBaseHeight() / getHeight();
        } else {
            heightRatio = 0;
        }
        setBounds(Point2.ZERO);
    }

    public RenderContext2 getShapeContext() {
        return shapeContext;
    }
}
