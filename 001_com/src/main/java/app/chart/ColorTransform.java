package app.chart;

/**
 * Provides the foundation for color transform in color schemes
 */
abstract class ColorTransform implements ColorScheme {

	/**
	 * Applies the transformation to the source color
	 * 
	 * @param source
	 *            the source color to transform
	 * @return color The transformed color
	 */
	@Override
	public ArgbColor apply(ArgbColor source) {
		// The default is the identity. Subclasses override it to change the color.
		return source;
	}

	/**
	 * Creates a transform with the same settings as this instance
	 */
	public abstract ColorScheme duplicate();
}
