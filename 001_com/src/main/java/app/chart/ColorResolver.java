package app.chart;

import java.util.ArrayList;

/**
 * A color description that resolves to a concrete color, with its list of transforms.
 */
public interface ColorResolver {

	/**
	 * Resolves the color against the context and an optional placeholder transform.
	 */
	ArgbColor resolve(TextSource context, ColorScheme placeholderTheme);

	/**
	 * Creates an independent copy of this color.
	 */
	ColorResolver copy();

	/**
	 * Attaches another color to this one, where the color type holds one.
	 */
	void attach(ColorResolver owner);

	/**
	 * Gets the color transforms, applied in list order.
	 */
	ArrayList getTransforms();
}
