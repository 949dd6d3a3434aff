/*
 * Base for picture effects: it holds a text source for subclasses and recolors a shape's solid
 * brushes through an overridable per-brush transform. The defaults leave colors unchanged and add
 * nothing to a raster pipeline.
 */
package app.chart;

abstract class BaseEffect implements PictureEffect {
    protected TextSource context;

    protected BaseEffect(TextSource context2) {
        this.context = context2;
    }

    /**
     * EffectDeduper drops any effect of kind 0, so an effect that keeps this value is never
     * applied to images.
     */
    @Override
    public int kind() {
        return 0;
    }

    SvgShapeAdapter wrap(ColorScheme references) {
        return new SvgShapeAdapter(this, references);
    }

    protected SolidColorBrush transform(SolidColorBrush source, ColorScheme colorReferences) {
        return source;
    }

    /**
     * Only solid brushes on the pen and on the fill go through transform. Other brush types and a
     * null pen or fill are left alone.
     */
    @Override
    public void apply(AffineTransform target, ColorScheme colorReferences) {
        if (target.getPen() != null && (target.getPen().getBrush() instanceof SolidColorBrush)) {
            target.getPen().setBrush(transform((SolidColorBrush) target.getPen().getBrush(), colorReferences));
        }
        if (target.getBrush() != null && (target.getBrush() instanceof SolidColorBrush)) {
            target.setBrush(transform((SolidColorBrush) target.getBrush(), colorReferences));
        }
    }

    @Override
    public void applyTo(Pipeline context2, int format, ColorScheme colorReferences) {
    }
}
