package app.chart;

/**
 * A picture color effect: it recolors vector shapes and adds its filter to raster images.
 */
public interface PictureEffect {

	/**
	 * The kind of the effect.
	 */
	int kind();

	/**
	 * Recolors the stroke and fill of the shape.
	 */
	void apply(AffineTransform target, ColorScheme colorReferences);

	/**
	 * Adds the effect to the filters of the image pipeline.
	 */
	void applyTo(Pipeline pipeline, int format, ColorScheme colorReferences);
}
