package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class for a serializable color
 */
abstract class ColorValue implements ColorResolver {
	private ArrayList transforms;

	/**
	 * Applies all transforms to the source color
	 */
	private ArgbColor applyTransforms(ArgbColor source, ColorScheme theme) {
		ArgbColor ret = source;
		// Own transforms run first in list order, and the theme is applied last.
		for (Iterator iter = getTransforms().iterator(); iter.hasNext();) {
			ColorScheme t = (ColorScheme) iter.next();
			ret = t.apply(ret);
		}
		// A null theme is skipped.
		if (theme != null) {
			ret = theme.apply(ret);
		}
		return ret;
	}

	/**
	 * Computes the pre-transform color
	 */
	protected abstract ArgbColor computeBaseColor(TextSource context);

	/**
	 * Resolves the color
	 * 
	 * @param context
	 *            Provides variable values for the color formula
	 * @param placeholderTheme
	 *            Provides substitution values for the color
	 * @return Color The resolved color
	 */
	@Override
	public ArgbColor resolve(TextSource context, ColorScheme placeholderTheme) {
		return applyTransforms(computeBaseColor(context), placeholderTheme);
	}

	/**
	 * Copies the color transforms from this instance to the specified node
	 */
	protected void copyTransformsTo(ColorValue target) {
		// Each transform is duplicated rather than shared. Every entry must be a ColorTransform or
		// the cast throws.
		ArrayList result = new ArrayList(getTransforms().size());
		for (Iterator iter = getTransforms().iterator(); iter.hasNext();) {
			ColorTransform entry = (ColorTransform) iter.next();
			ColorScheme node = entry.duplicate();
			ListUtils.add(result, node);
		}
		target.setTransforms(result);
	}

	/**
	 * Does nothing for this color type
	 */
	@Override
	public void attach(ColorResolver owner) {
	}

	/**
	 * Sets the collection of color transformations
	 */
	public void setTransforms(ArrayList value) {
		// The list is stored as given, so later changes by the caller affect this color.
		transforms = value;
	}

	/**
	 * Gets the color transforms
	 */
	@Override
	public ArrayList getTransforms() {
		// A new list is created on first access, so callers never get null.
		if (transforms == null) {
			transforms = new ArrayList();
		}
		return transforms;
	}
}
