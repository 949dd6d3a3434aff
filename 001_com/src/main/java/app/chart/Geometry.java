package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A shape geometry: its guides and paths, sized to the shape's bounds.
 */
public interface Geometry {

	double getBaseWidth();

	double getBaseHeight();

	Point2 getBounds();

	void setBounds(Point2 bounds);

	void setSize(double width, double height);

	boolean isFlipped();

	/**
	 * The guide values the formulas of the geometry read.
	 */
	EvalContext getStyle();

	/**
	 * Resolves a length formula, scaled along the width or the height.
	 */
	double resolveLength(FormulaValue length, boolean horizontal);

	/**
	 * Resolves a point given by two formulas.
	 */
	Point2 computeAnchor(ValuePair formulas);

	Brush renderInContext(ColorScheme canvas, AffineTransform transform) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException;

	Pen render() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException;
}
