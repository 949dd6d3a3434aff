/*
 * Shared base for drawable shapes that holds a transform, fill, effect builder, pen source and
 * other settings, creating defaults lazily. It turns these into a ShapeGeometry and a laid-out
 * drawing group. createShapeGeometry sizes the geometry from the transform and shrinks it by the
 * parent group's scale when usesScaledSize allows, recording this in the scaled flag. applyLayout
 * later reads that flag to pass the inverse scale to the transform stack, so createShapeGeometry
 * must run first, as TextBoxShape.buildShape does.
 */
package app.chart;

abstract class AbstractShape extends StyledNode {

    private Transform2D geometry;

    private StyleProperties fillSettings;

    private ShapeBuilder effectSettings;

    private RenderParams renderParams;

    private Scene3D textSettings;

    private PenSource renderer;

    /**
     * Set once either parent scale is below 1 and never cleared, even when the size was not
     * shrunk; computeNormalizedScale therefore also checks usesScaledSize.
     */
    private boolean scaled;

    /**
     * The layout context's size, depth and offset become the render context's x offset, y offset
     * and zoom, and the bounds come from this shape's transform.
     */
    protected ShapeGeometry createShapeGeometry(ShapeBuildContext layoutContext) {
        RenderContext2 renderContext = new RenderContext2(this,
                layoutContext.getOwner(),
                getFillSettings());
        renderContext.setBounds(getTextStyle().getBounds());
        renderContext.setXOffset(layoutContext.getSize());
        renderContext.setYOffset(layoutContext.getDepth());
        renderContext.setZoom(layoutContext.getOffset());
        FloatSize size = computeScaledSize();
        ShapeGeometry shapeGeometry = new ShapeGeometry(size.getWidth(), size.getHeight(),
                getRenderer(), getOwnFill(), renderContext,
                getEffectSettings().getMatrix());
        return shapeGeometry;
    }

    /**
     * Example: a 200 by 100 shape in a group with scales 0.5 and 1 becomes 100 by 100 when
     * usesScaledSize is true and stays 200 by 100 otherwise. A shape outside a group, or with both
     * scales at 1 or more, is never shrunk.
     */
    private FloatSize computeScaledSize() {
        Transform2D transform = getTextStyle();
        double width = transform.getWidth();
        double height = transform.getHeight();
        if (getSizing() != null) {
            double scaleX = getSizing().getTextStyle().getScaleX();
            double scaleY = getSizing().getTextStyle().getScaleY();
            if (scaleX < 1.0 || scaleY < 1.0) {
                scaled = true;
                if (usesScaledSize()) {
                    width *= scaleX;
                    height *= scaleY;
                }
            }

        }
        return new FloatSize((float) width, (float) height);
    }

    /**
     * Returns the inverse of the parent scale, so a group scale of 0.5 gives 2, and the stack's
     * multiplication by the group frame does not shrink an already shrunk size again. A zero scale
     * maps to 1 instead of dividing by zero.
     */
    private FloatSize computeNormalizedScale() {
        FloatSize normalized;
        if (scaled && usesScaledSize()) {
            float scaleX = getSizing().getTextStyle().getScaleX();
            float scaleY = getSizing().getTextStyle().getScaleY();
            float inverseX = scaleX != 0 ? 1 / scaleX : 1.0F;
            float inverseY = scaleY != 0 ? 1 / scaleY : 1.0F;
            normalized = new FloatSize(inverseX, inverseY);
        } else {
            normalized = new FloatSize(1.0F, 1.0F);
        }
        return normalized;
    }

    /**
     * The group whose child space holds this shape, or null outside a group. Its frame over its
     * child space (Connector.getScaleX: ext over chExt) is the size the transform stack
     * multiplies this shape by (ShapeTransform.applyScale, computeMatrix).
     */
    private ContainerElement getSizing() {
        ShapeTreeNode parent = getParent();
        return parent instanceof ContainerElement ? (ContainerElement) parent : null;
    }

    /**
     * Hook for subclasses; false keeps the full transform size whatever the parent scale.
     */
    protected boolean usesScaledSize() {
        return false;
    }

    public void setEffectSettings(ShapeBuilder effectSettings) {
        this.effectSettings = effectSettings;
    }

    protected void applyWrap(AffineTransform target, RectPair transform) {
        target.setMatrix(transform.getFirst());
    }

    /**
     * Does nothing here; subclasses may override it to handle children that are not transforms.
     */
    protected void applyFill(ChartElement element, RectPair transform) {
    }

    public void setRenderer(PenSource renderer) {
        this.renderer = renderer;
    }

    /**
     * Null children are skipped. Each other child goes to applyWrap when Casts.cast yields an
     * AffineTransform and to applyFill otherwise, and the group then takes the pair's second
     * matrix as its resources.
     */
    protected void applyLayout(TransformStack stack, DrawingGroup group) {
        FloatSize scale = computeNormalizedScale();
        RectPair transform = stack.computeTransform(scale.getWidth(), scale.getHeight());
        for (int i = 0; i < group.size(); ++i) {
            ChartElement element = group.get(i);
            if (element != null) {
                AffineTransform wrapped = (AffineTransform) Casts.cast(element, AffineTransform.class);
                if (wrapped != null) {
                    applyWrap(wrapped, transform);
                } else {
                    applyFill(element, transform);
                }
            }
        }
        group.setResources(transform.getSecond());
    }

    public void setGeometry(Transform2D geometry) {
        this.geometry = geometry;
    }

    public void setFillSettings(StyleProperties fillSettings) {
        this.fillSettings = fillSettings;
    }

    public void setRenderParams(RenderParams renderParams) {
        this.renderParams = renderParams;
    }

    public void setTextSettings(Scene3D textSettings) {
        this.textSettings = textSettings;
    }

    /**
     * Creates an empty Transform2D on first use so callers such as computeScaledSize never get
     * null.
     */
    @Override
    public Transform2D getTextStyle() {
        if (geometry == null) {
            geometry = new Transform2D();
        }
        return geometry;
    }

    public StyleProperties getFillSettings() {
        if (fillSettings == null) {
            fillSettings = new StyleProperties();
        }
        return fillSettings;
    }

    public ShapeBuilder getEffectSettings() {
        if (effectSettings == null) {
            effectSettings = new ShapeBuilder();
        }
        return effectSettings;
    }

    /**
     * Falls back to a Renderer when no pen source was set.
     */
    public PenSource getRenderer() {
        if (this.renderer == null) {
            this.renderer = new Renderer();
        }
        return this.renderer;
    }
}
