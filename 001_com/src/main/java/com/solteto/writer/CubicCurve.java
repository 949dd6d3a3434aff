package com.solteto.writer;

import app.chart.Point2;
import app.chart.GeometryUtils;
import app.chart.QuadraticPath;

/// Structure of a BezierType curve.
class CubicCurve
{
	///  Initializes a new instance of the structure.
	CubicCurve(QuadraticPath shape, int index)
	{
		start = shape.getStartPoint(index);
		control = shape.getControlPoint(index);
		end = shape.getEndPoint(index);

		linearTerms = new Point2(
			linearCoefficient(true), linearCoefficient(false));
		quadraticTerms = new Point2(
			quadraticCoefficient(true), quadraticCoefficient(false));
	}

	///  Returns the coordinate of the curve at the parameter t.
	private float evaluate(float t, boolean useX)
	{
		float linear = useX
			? linearTerms.getX()
			: linearTerms.getY();

		float quadratic = useX
			? quadraticTerms.getX()
			: quadraticTerms.getY();

		return (useX ? start.getX() : start.getY()) +
		       (t * quadratic + GeometryUtils.square(t) * linear);
	}

	///  Returns the coefficient of the squared variable.
	private float linearCoefficient(boolean useX)
	{
		return (useX ? end.getX() : end.getY()) +
		       (((useX ? start.getX() : start.getY()) -
		         2 * (useX ? control.getX() : control.getY()))
		        );
	}

	///  Returns the coefficient of the linear variable.
	private float quadraticCoefficient(boolean useX)
	{
		return -2 * (useX ? start.getX() : start.getY()) +
		       (2 * (useX ? control.getX() : control.getY()));
	}

	///  Gets terms of the linear variable.
	Point2 getLinearTerms()
	{
		return linearTerms;
	}

	/**
	 * Returns the point of the curve at the given parameter, or the zero point when the parameter is outside 0..1.
	 */
	Point2 splitAt(float division)
	{
		Point2 intersection;
		if (division < 0 || division > 1)
			intersection = Point2.ZERO;
		else if (division == 0)
			intersection = start;
		else if (division == 1)
			intersection = end;
		else
		{
			float x = evaluate(division, true);
			float y = evaluate(division, false);
			intersection = new Point2(x, y);
		}

		return intersection;
	}

	///  Gets terms of the quadratic variable.
	Point2 getQuadraticTerms()
	{
		return quadraticTerms;
	}

	///  Gets the start point of the BezierType curve.
	Point2 getStart()
	{
		return start;
	}


	// Vector coordinates of the start point.
	private Point2 start;
	// Vector coordinates of the control point.
	private Point2 control;
	// Vector coordinates of the end point.
	private Point2 end;

	// Coefficients of the squared term.
	private Point2 linearTerms;
	// Coefficients of the linear term.
	private Point2 quadraticTerms;
}
