/*
 * Threshold effect: it applies grayscale and then the base effect. Each solid colour becomes black
 * or white by comparing its red channel with 255 times the level, keeping the alpha. For a
 * pipeline, it adds grayscale and sets a threshold slightly below the level.
 */
package app.chart;

class ThresholdElement extends BaseEffect implements PictureEffect {
    private ScaledLength levels = new ScaledLength();

    public ThresholdElement(TextSource s) {
        super(s);
    }

    @Override
    public int kind() {
        return 1;
    }

    @Override
    public void apply(AffineTransform shape, ColorScheme theme) {
        // The grayscale effect is applied before the base effect.
        new GrayscaleEffect(this.context).apply(shape, theme);
        super.apply(shape, theme);
    }

    @Override
    protected SolidColorBrush transform(SolidColorBrush fill, ColorScheme theme) {
        // Example: level 0.4 gives 102, so red 100 becomes black and red 150 becomes white.
        int range = MathUtil.truncateToInt(255.0d * getLevels().getValue());
        ArgbColor bitmap = fill.getColor();
        ArgbColor out = bitmap.getRed() < range ? new ArgbColor(bitmap.getAlpha(), 0, 0, 0) : new ArgbColor(bitmap.getAlpha(), 255, 255, 255);
        return new SolidColorBrush(out);
    }

    @Override
    public void applyTo(Pipeline pipeline, int idx, ColorScheme theme) {
        new GrayscaleEffect(this.context).applyTo(pipeline, idx, theme);
        // The pipeline threshold is the level minus 0.01; for level 0.4 that is 0.39.
        pipeline.getFilters().setThreshold(((float) getLevels().getValue()) - 0.01f);
    }

    public void setLevels(ScaledLength levels) {
        this.levels = levels;
    }

    public ScaledLength getLevels() {
        return this.levels;
    }
}
