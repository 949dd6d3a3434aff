package app.chart;

/**
 * A transformation applied to a color, such as a tint, shade or alpha change.
 */
public interface ColorScheme {

	/**
	 * Applies the transformation to the source color.
	 */
	ArgbColor apply(ArgbColor source);
}
