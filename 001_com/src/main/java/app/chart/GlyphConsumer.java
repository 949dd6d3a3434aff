package app.chart;

/**
 * Something that takes a color, such as a fill.
 */
public interface GlyphConsumer {

	/**
	 * Applies the color to this instance.
	 */
	void applyTo(ColorResolver color);
}
