/*
 * Picture effect that first converts colors to grayscale and then maps them between two resolved
 * colors, using a matrix from ColorMatrices. For vector shapes it recolors solid brushes. For
 * raster images it adds a grayscale step to the pipeline, followed by the duotone matrix.
 */
package app.chart;

class DuotoneEffect extends BaseEffect implements PictureEffect {
    private ColorResolver first;
    private ColorResolver second;

    public DuotoneEffect(TextSource context) {
        super(context);
    }

    /**
     * Rebuilt on every call from the current first and second colors and the color scheme, so
     * changes made through the setters take effect on the next use.
     */
    private ColorTransformMatrix buildDuotoneColor(ColorScheme references) {
        return ColorMatrices.colorDeltaMatrix(references, this.context, getFirst(), getSecond());
    }

    /**
     * EffectDeduper uses this kind as its key. When two duotones appear, the later one replaces
     * the earlier.
     */
    @Override
    public int kind() {
        return 4;
    }

    @Override
    protected SolidColorBrush transform(SolidColorBrush source, ColorScheme colorReferences) {
        return new SolidColorBrush(ColorTransformMatrix.transformColor(source.getColor(), buildDuotoneColor(colorReferences)));
    }

    /**
     * Order matters: grayscale runs first, then the inherited apply passes the grayed solid
     * brushes through transform.
     */
    @Override
    public void apply(AffineTransform target, ColorScheme colorReferences) {
        new GrayscaleEffect(this.context).apply(target, colorReferences);
        super.apply(target, colorReferences);
    }

    @Override
    public void applyTo(Pipeline context, int format, ColorScheme colorReferences) {
        new GrayscaleEffect(this.context).applyTo(context, format, colorReferences);
        context.getFilters().add(buildDuotoneColor(colorReferences));
    }

    public void setFirst(ColorResolver value) {
        this.first = value;
    }

    public ColorResolver getFirst() {
        return this.first;
    }

    public void setSecond(ColorResolver value) {
        this.second = value;
    }

    public ColorResolver getSecond() {
        return this.second;
    }
}
