package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Applies transformations to a color
 */
public class ColorTransformChain implements ColorScheme, Cloneable {
	private ArrayList transforms;

	/**
	 * Initializes a new instance of the ColorTransformChain class
	 */
	public ColorTransformChain() {
		transforms = new ArrayList();
	}

	/**
	 * Transforms a source color into a color
	 */
	@Override
	public ArgbColor apply(ArgbColor source) {
		ArgbColor ret = source;
		// Transforms run in insertion order, each one feeding the next. An empty chain returns the
		// source unchanged.
		for (Iterator iter = transforms.iterator(); iter.hasNext();) {
			ColorScheme t = (ColorScheme) iter.next();
			ret = t.apply(ret);
		}
		return ret;
	}

	/**
	 * Adds a transformation to the chain
	 */
	public void addTransform(ColorScheme transform) {
		// Null transforms are ignored.
		if (transform != null) {
			ListUtils.add(transforms, transform);
		}
	}
}
