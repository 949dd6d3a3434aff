/*
 * Computes the axis-aligned bounding box of a cubic Bézier curve. getBounds finds the parameters
 * in [0, 1] where the x or y derivative is zero, evaluates the curve there, and boxes those points
 * together with the two endpoints. The roots array and rootCount are scratch state shared by
 * addDerivativeRoots, findRoots, addRoot and buildCurve, and are reset at the start of each
 * non-degenerate getBounds call.
 */
package app.chart;

class CurveFlattener
{
	private int rootCount;
	/**
	 * Holds at most four parameters, two per axis from findRoots.
	 */
	private double[] roots;

	public CurveFlattener()
	{
		roots = new double[4];
	}

	/**
	 * The three helpers give the terms of the derivative 3(P3-3P2+3P1-P0)t² + 6(P2-2P1+P0)t +
	 * 3(P1-P0) of one coordinate; this one is the constant term.
	 */
	private static double linearCoefficient(double startValue, double endValue)
	{
		return 3.0 * endValue - 3.0 * startValue;
	}

	private static double quadraticCoefficient(
		double startValue,
		double controlValue,
		double endValue)
	{
		return 6.0 * endValue - 12.0 * controlValue + 6.0 * startValue;
	}

	private static double cubicCoefficient(
		double startValue,
		double control1Value,
		double control2Value,
		double endValue)
	{
		return 3.0 * endValue - 9.0 * control2Value + 9.0 * control1Value
			- 3.0 * startValue;
	}

	/**
	 * Evaluates the cubic in power form at the parameter; at 0 it returns startValue and at 1 it
	 * returns endValue.
	 */
	private static double evaluateCubic(
		double startValue,
		double control1Value,
		double control2Value,
		double endValue,
		double parameter)
	{
		return (endValue - 3.0 * control2Value
			+ 3.0 * control1Value - startValue) * Math.pow(parameter, 3.0)
			+ (3.0 * control2Value - 6.0 * control1Value
				+ 3.0 * startValue) * Math.pow(parameter, 2.0)
			+ (3.0 * control1Value - 3.0 * startValue) * parameter
			+ startValue;
	}

	private static double solveQuadratic(
		double baseCoefficient,
		double linearCoefficient,
		double constantCoefficient,
		boolean useAddition)
	{
		double sign = useAddition ? 1.0 : -1.0;
		return (-linearCoefficient + sign * Math.sqrt(
			discriminant(baseCoefficient, linearCoefficient,
				constantCoefficient))) / (2.0 * baseCoefficient);
	}

	/**
	 * Example: the points (0,0), (10,0) and (5,7.5) give x 0..10 and y 0..7.5, so the rect is (0,
	 * 0, 10, 7.5).
	 */
	private FloatRect getBoundingBox(PointArray curvePoints)
	{
		float maxY = -Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float minX = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;

		for (int i = 0; i < curvePoints.getSize(); i++)
		{
			Point2 point = curvePoints.get(i);

			minX = Math.min(point.getX(), minX);
			minY = Math.min(point.getY(), minY);
			maxX = Math.max(point.getX(), maxX);
			maxY = Math.max(point.getY(), maxY);
		}

		return new FloatRect(minX, minY, maxX - minX, maxY - minY);
	}

	private void addRoot(double value)
	{
		// Roots outside the parameter range [0, 1] describe no point on the segment, so they are
		// dropped.
		if (value < 0 || 1 < value)
		{
			return;
		}

		roots[rootCount] = value;
		rootCount++;
	}

	private static double discriminant(
		double baseCoefficient,
		double linearCoefficient,
		double constantCoefficient)
	{
		return Math.pow(linearCoefficient, 2.0)
			- 4.0 * baseCoefficient * constantCoefficient;
	}

	private void addDerivativeRoots(Point2 start, Point2 control1,
		Point2 control2, Point2 end)
	{
		double a = cubicCoefficient(start.getX(), control1.getX(),
			control2.getX(), end.getX());
		double b = quadraticCoefficient(start.getX(), control1.getX(),
			control2.getX());
		double c = linearCoefficient(start.getX(), control1.getX());

		double a1 = cubicCoefficient(start.getY(), control1.getY(),
			control2.getY(), end.getY());
		double b1 = quadraticCoefficient(start.getY(), control1.getY(),
			control2.getY());
		double c1 = linearCoefficient(start.getY(), control1.getY());

		findRoots(a, b, c);
		findRoots(a1, b1, c1);
	}

	private PointArray buildCurve(Point2 start, Point2 control1,
		Point2 control2, Point2 end)
	{
		PointArray points = new PointArray();
		points.add(start);
		points.add(end);

		for (int i = 0; i < rootCount; i++)
		{
			double param = roots[i];
			double x = evaluateCubic(start.getX(), control1.getX(),
				control2.getX(), end.getX(), param);
			double y = evaluateCubic(start.getY(), control1.getY(),
				control2.getY(), end.getY(), param);

			points.add(new Point2((float)x, (float)y));
		}

		return points;
	}

	private void findRoots(double baseCoefficient, double linearCoefficient,
		double constantCoefficient)
	{
		double disc = discriminant(baseCoefficient, linearCoefficient,
			constantCoefficient);

		// A negative discriminant means this axis's derivative never reaches zero, so the
		// coordinate only rises or only falls and the endpoints bound it.
		if (disc < 0)
		{
			return;
		}

		// With no t² term the derivative is linear, bt + c; when b is also zero there is no single
		// root to add.
		if (baseCoefficient == 0)
		{
			if (linearCoefficient != 0)
			{
				addRoot(-constantCoefficient / linearCoefficient);
			}
		}
		else if (disc == 0)
		{
			addRoot(solveQuadratic(baseCoefficient, linearCoefficient,
				constantCoefficient, true));
		}
		else
		{
			addRoot(solveQuadratic(baseCoefficient, linearCoefficient,
				constantCoefficient, true));
			addRoot(solveQuadratic(baseCoefficient, linearCoefficient,
				constantCoefficient, false));
		}
	}

	public FloatRect getBounds(
		Point2 start,
		Point2 control1,
		Point2 control2,
		Point2 end)
	{
		FloatRect result;

		// When all four points coincide the curve is a single point, returned as a zero-size rect
		// at start.
		if (Point2.sameValue(start, control1)
			&& Point2.sameValue(start, control2)
			&& Point2.sameValue(start, end))
		{
			result = new FloatRect(start, FloatSize.ZERO);
		}
		else
		{
			// Example: start (0,0), controls (0,10) and (10,10), end (10,0). x gives roots 0 and
			// 1, and y gives 0.5, where y is 7.5, so the box is (0, 0, 10, 7.5).
			rootCount = 0;
			addDerivativeRoots(start, control1, control2, end);

			PointArray curvePoints = buildCurve(
				start, control1, control2, end);

			result = getBoundingBox(curvePoints);
		}

		return result;
	}

	public FloatRect boundsOf(CubicCurve cubicCurve)
	{
		// A null curve yields FloatRect.EMPTY rather than an exception.
		if (cubicCurve == null)
		{
			return FloatRect.EMPTY;
		}

		return getBounds(cubicCurve.getStartPoint(), cubicCurve.
			getControl1(), cubicCurve.getControl2(), cubicCurve.getEndPoint());
	}
}
