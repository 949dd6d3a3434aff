/*
 * Applies grayscale in two ways. A solid brush is recolored at once through the grayscale matrix.
 * Pipeline rendering instead appends that same matrix to the filter chain.
 */
package app.chart;

/**
 * The grayscale picture effect.
 */
class GrayscaleEffect extends BaseEffect {

	GrayscaleEffect(TextSource context) {
		super(context);
	}

	@Override
	public int kind() {
		return 3;
	}

	@Override
	protected SolidColorBrush transform(SolidColorBrush source, ColorScheme colorReferences) {
		return new SolidColorBrush(ColorTransformMatrix.transformColor(source.getColor(), ColorMatrices.grayscale()));
	}

	@Override
	public void applyTo(Pipeline pipeline, int format, ColorScheme colorReferences) {
		pipeline.getFilters().concatColorMatrix(ColorMatrices.grayscale());
	}
}
