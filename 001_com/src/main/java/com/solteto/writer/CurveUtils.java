/*
 * Trims or extends quadratic paths where they meet a line end, a neighbouring path or their own
 * next segment. Each segment is wrapped in a CubicCurve, where the getQuadraticTerms vector
 * multiplies t and the getLinearTerms vector multiplies t squared, as the solver calls show.
 * PolynomialRootSolver receives coefficients from the highest power down. smoothEnds runs
 * searchSplit, and falls back to extendSegment when no segment crosses. intersectPaths runs
 * searchIntersection, which calls intersectCurves (solveCrossings, then solveCrossingParams), and
 * falls back to fixEndpoint. The trimmed segments are written into the caller's new paths in the
 * order they are walked.
 */
package com.solteto.writer;

import app.chart.ElementC;
import app.chart.FloatList;
import app.chart.Point2;
import app.chart.GeometryUtils;
import app.chart.QuadraticPath;

class CurveUtils
{
	/**
	 * Divides the chosen coordinate of the curve point at t by the end minus start span of that
	 * coordinate; for Y the start value is subtracted first. Y with start 2, end 12 and point 7
	 * gives 5 / 10 = 0.5.
	 */
	private static float normalizedPosition(float t, Point2 start, Point2 end, CubicCurve curve, boolean X)
	{
		float atEnd = X ? end.getX() : end.getY();
		float atStart = X ? start.getX() : start.getY();
		Point2 midPoint = curve.splitAt(t);
		float fMidPoint = X ? midPoint.getX() : midPoint.getY() - atStart;
		return fMidPoint / (atEnd - atStart);
	}
	
	/**
	 * Uses the line end's first two points when atStart, or its last two, as an end segment. The
	 * path is walked for a crossing with that segment; at the first one the crossing segment is
	 * trimmed and the line end's point moves onto the crossing. With no crossing, extendSegment
	 * moves that point instead.
	 */
	static QuadraticPath smoothEnds(ElementC lineEnd, QuadraticPath path, boolean atStart)
	{
		// With fewer than two points there is no end segment, so the input path itself is returned
		// rather than a new one.
		if (lineEnd.getPoints().getSize() < 2)
		{
			return path;
		}
		QuadraticPath newPath = new QuadraticPath();
		Point2 point1;
		Point2 point2;
		if (atStart)
		{
			point1 = lineEnd.getPoints().get(0);
			point2 = lineEnd.getPoints().get(1);
		}
		else
		{
			point1 = lineEnd.getPoints().get(lineEnd.getPoints().getSize() - 2);
			point2 = lineEnd.getPoints().get(lineEnd.getPoints().getSize() - 1);
		}
		Point2[] pointNew = new Point2[] {point1, point2}; 

		// searchSplit fills newPath as it walks. If it finds no crossing, newPath still holds
		// every walked segment, while lineEnd is changed by extendSegment.
		if (!searchSplit(lineEnd, path, atStart, pointNew, newPath))
		{
			extendSegment(lineEnd, path, atStart, pointNew);
		}
		return newPath;
	}
	
	private static Point2 evaluatePoint(QuadraticPath path, int segment, float t)
	{
		CubicCurve curve = new CubicCurve(path, segment);
		return curve.splitAt(t);
	}	
	
	/**
	 * Throws for t outside 0 to 1, so 0.5 returns true, 0 and 1 return false, and 1.2 throws. A
	 * false result makes the adjust methods copy the segment unchanged.
	 */
	private static boolean isInteriorParam(float t)
	{
		if (t < 0 || t > 1)
			throw new IllegalStateException();
		return (t != 0 && t != 1);
	}
	
	/**
	 * Returns the curve parameters where the segment meets the infinite line through startPoint
	 * and endPoint. In the horizontal case it solves y(t) = startPoint.y. Otherwise x is written
	 * as startPoint.x plus (y minus startPoint.y) times dx/dy and the curve is substituted into
	 * it. A line from (0,0) to (2,4) gives a factor of 0.5, and a vertical line gives 0, reducing
	 * to x(t) = startPoint.x.
	 */
	private static double[] computeRoots(Point2 startPoint, Point2 endPoint, CubicCurve curve, boolean horizontal)
	{
		double[] realRoots;
		if (horizontal)
		{
			realRoots = new PolynomialRootSolver(
					curve.getLinearTerms().getY(),
					curve.getQuadraticTerms().getY(),
					curve.getStart().getY() - startPoint.getY()
			).roots();
		}
		else
		{
			float inverseSlope = (endPoint.getX() - startPoint.getX()) / (endPoint.getY() - startPoint.getY());
			realRoots = new PolynomialRootSolver(
					curve.getLinearTerms().getY() * inverseSlope - curve.getLinearTerms().getX(),
					curve.getQuadraticTerms().getY() * inverseSlope - curve.getQuadraticTerms().getX(),
					curve.getStart().getY() * inverseSlope - startPoint.getY() * inverseSlope + startPoint.getX() - curve.getStart().getX()
			).roots();
		}
		return realRoots;
	}
	
	/**
	 * Accepts xRoot only inside 0 to 1 and only when some y root lies within 0.0001 of it, so 0.5
	 * matches 0.50005. The value appended is tBezier, the other curve's parameter, not xRoot.
	 */
	private static boolean matchRoot(double xRoot, double[] yRoots, FloatList resultBezier, double tBezier)
	{
		if (!(0.0 > xRoot) && !(xRoot > 1.0))
		{
			for (int i = 0; i < yRoots.length; i++)
			{
				if (!(Math.abs(xRoot - yRoots[i]) >= 0.0001))
				{
					resultBezier.add((float) tBezier);
				    return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Each candidate s in 0 to 1 fixes a point on the second curve. Solving the first curve's x
	 * equation and y equation for that point separately, s is kept only if an x solution and a y
	 * solution agree. The break appends each s at most once, even when several x roots match.
	 */
	private static void solveRoots(CubicCurve firstCurve, CubicCurve secondCurve, double[] polynomialRoots, FloatList resultBezier)
	{
		Point2 firstStartLinearTerms = firstCurve.getLinearTerms();
		Point2 firstStartQuadraticTerms = firstCurve.getQuadraticTerms();
		Point2 firstStart = firstCurve.getStart();

		Point2 secondStartLinearTerms = secondCurve.getLinearTerms();
		Point2 secondStartQuadraticTerms = secondCurve.getQuadraticTerms();
		Point2 secondStart = secondCurve.getStart();
		
		for (int i = 0; i < polynomialRoots.length; i++)
		{
			double tSecondBezier = polynomialRoots[i];
			if (!(tSecondBezier < 0.0) && !(tSecondBezier > 1.0))
			{
				PolynomialRootSolver solverX = new PolynomialRootSolver(
						-firstStartLinearTerms.getX(),
						-firstStartQuadraticTerms.getX(),
						-firstStart.getX() + secondStart.getX() + secondStartQuadraticTerms.getX() * tSecondBezier + tSecondBezier * tSecondBezier * secondStartLinearTerms.getX()
				);
				double[] xRoots = solverX.roots();
				
				PolynomialRootSolver solverY = new PolynomialRootSolver(
						-firstStartLinearTerms.getY(),
						-firstStartQuadraticTerms.getY(),
						-firstStart.getY() + secondStart.getY() + secondStartQuadraticTerms.getY() * tSecondBezier + tSecondBezier * tSecondBezier * secondStartLinearTerms.getY()
				);
				double[] yRoots = solverY.roots();
				
				if (xRoots.length > 0 && yRoots.length > 0)
				{
					for (int j = 0; j < xRoots.length; j++)
					{
						if (matchRoot(xRoots[j], yRoots, resultBezier, tSecondBezier))
						{
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * For each second-curve parameter in pointsA, the first curve's x equation is solved and its
	 * first root in 0 to 1 is appended to pointsB. y agreement was already tested in solveRoots.
	 * An entry whose roots all fall outside that range adds nothing.
	 */
	private static void solveCrossingParams(CubicCurve firstCurve, CubicCurve secondCurve, FloatList pointsA, FloatList pointsB)
	{
		Point2 firstStartLinearTerms = firstCurve.getLinearTerms();
		Point2 firstStartQuadraticTerms = firstCurve.getQuadraticTerms();
		Point2 firstStart = firstCurve.getStart();

		Point2 secondStartLinearTerms = secondCurve.getLinearTerms();
		Point2 secondStartQuadraticTerms = secondCurve.getQuadraticTerms();
		Point2 secondStart = secondCurve.getStart();
		
		for (int i = 0; i < pointsA.size(); i++)
		{
			float q = pointsA.get(i);
			PolynomialRootSolver solver = new PolynomialRootSolver(
					-firstStartLinearTerms.getX(),
					-firstStartQuadraticTerms.getX(),
					-firstStart.getX() + secondStart.getX() + secondStartQuadraticTerms.getX() * q +
					secondStartLinearTerms.getX() * q * q
					);
			double[] roots = solver.roots();

			for (int ii = 0; ii < roots.length; ii++)
			{
				float t = (float) roots[ii];
				if (!(t < 0) && !(t > 1))
				{
					pointsB.add(t);
					break;
				}
			}
		}
	}

	/**
	 * a to g are 2D cross products of the two curves' coefficient vectors and of their start
	 * offset. Together they give a degree-four polynomial in the second curve's parameter. Its
	 * real roots are only candidates, which solveRoots then checks against both coordinates.
	 */
	private static void solveCrossings(CubicCurve firstCurve, CubicCurve secondCurve, FloatList resultBezier)
	{
		Point2 firstStartLinearTerms = firstCurve.getLinearTerms();
		Point2 firstStartQuadraticTerms = firstCurve.getQuadraticTerms();
		Point2 firstStart = firstCurve.getStart();

		Point2 secondStartLinearTerms = secondCurve.getLinearTerms();
		Point2 secondStartQuadraticTerms = secondCurve.getQuadraticTerms();
		Point2 secondStart = secondCurve.getStart();
		
		double a = firstStartLinearTerms.getX() * firstStartQuadraticTerms.getY() - firstStartQuadraticTerms.getX() * firstStartLinearTerms.getY();
		double b = secondStartLinearTerms.getX() * firstStartQuadraticTerms.getY() - firstStartQuadraticTerms.getX() * secondStartLinearTerms.getY();
		double c = secondStartQuadraticTerms.getX() * firstStartQuadraticTerms.getY() - firstStartQuadraticTerms.getX() * secondStartQuadraticTerms.getY();
		double d = firstStartQuadraticTerms.getX() * (firstStart.getY() - secondStart.getY())
				+ firstStartQuadraticTerms.getY() * (-firstStart.getX() + secondStart.getX());
		double e = secondStartLinearTerms.getX() * firstStartLinearTerms.getY() - firstStartLinearTerms.getX() * secondStartLinearTerms.getY();
		double f = secondStartQuadraticTerms.getX() * firstStartLinearTerms.getY() - firstStartLinearTerms.getX() * secondStartQuadraticTerms.getY();
		double g = firstStartLinearTerms.getX() * (firstStart.getY() - secondStart.getY())
				+ firstStartLinearTerms.getY() * (-firstStart.getX() + secondStart.getX());

		PolynomialRootSolver solver = new PolynomialRootSolver(
				-e*e,
				-2.0*e*f,
				(b*a - f*f - e*2.0*g),
				(c*a - 2.0*f*g),
				(a*d - g*g)
		);
		
		double[] polynomialRoots = solver.roots();
		solveRoots(firstCurve, secondCurve, polynomialRoots, resultBezier);
	}
	
	/**
	 * For each adjacent pair, if the segments cross, segment i is rewritten to its head up to the
	 * first crossing and segment i+1 to its tail from it. setThird then makes segment i end
	 * exactly where segment i+1 starts, so the path stays joined even when no crossing is found.
	 */
	static void smoothPath(QuadraticPath path)
	{
		if (path.size() < 2)
			return;
		
		for (int i = 0; i < path.size() - 1; i++)
		{
			CrossingResult crossings = intersectCurves(path, i, path, i + 1);
			if (crossings.isFound())
			{
				adjustPointAt(path, i, path, i, crossings.getPointsA().get(0));
				adjustPointAtBack(path, i + 1, path, i + 1, crossings.getPointsB().get(0));
			}
			path.setThird(i, path.first(i + 1));
		}
	}
	
	private static void adjustPoint(QuadraticPath path, int segment, QuadraticPath newPath, float t)
	{
		// Passing newPath.size() as the index places the trimmed segment after everything already
		// in newPath.
		adjustPointAt(path, segment, newPath, newPath.size(), t);
	}

	/**
	 * Builds the head of the segment from 0 to t. The start is kept and the end becomes the curve
	 * point at t. The control point is offset from the start along the start-to-control line by t
	 * times that distance, so a 10-long tangent with t 0.5 gives an offset of 5.
	 */
	private static void adjustPointAt(QuadraticPath path, int segment, QuadraticPath newPath, int newSegment, float t)
	{
		Point2 first = path.first(segment);
		
		Point2 second;
		Point2 third;

		if (isInteriorParam(t))
		{
			Point2 secondFirst = path.second(segment);

			// Control point moved along the first tangent by t times its length.
			Line prolongedLine = new Line(first, secondFirst);
			float slopeDistance = GeometryUtils.distance(first, secondFirst);
			
			second = offsetPoint(prolongedLine, path, segment, t, slopeDistance, true);
			third = evaluatePoint(path, segment, t);
		}
		else
		{
			second = path.second(segment);
			third = path.third(segment);
		}

		newPath.insert(newSegment, first, second, third);
	}

	private static void adjustPointBack(QuadraticPath path, int segment, QuadraticPath newPath, float t)
	{
		adjustPointAtBack(path, segment, newPath, newPath.size(), t);
	}
	
	/**
	 * Builds the tail from t to 1. The end is kept and the start becomes the curve point at t. The
	 * new control point is offset from the old one along the control-to-end line by t times that
	 * length.
	 */
	private static void adjustPointAtBack(QuadraticPath path, int segment, QuadraticPath newPath, int newSegment, float t)
	{
		//we take a tail part of the line (segment) from t to 1.0.
		Point2 first;
		Point2 second;
		Point2 third;

		third = path.third(segment);
		if (isInteriorParam(t))
		{
			first = evaluatePoint(path, segment, t);
			Point2 secondThird = path.second(segment);
			Line prolongedLine = new Line(secondThird, third);
			float slopeDistance = GeometryUtils.distance(secondThird, third);

			second = offsetPoint(prolongedLine, path, segment, t, slopeDistance, false);
		}
		else
		{
			first = path.first(segment);
			second = path.second(segment);
		}

		newPath.insert(newSegment, first, second, third);
	}
	
	/**
	 * The sign is +1 when the coordinate increases: along start to control when shorten is set,
	 * otherwise along control to end. x is compared for a horizontal line and y for any other, and
	 * equal values give -1. The offset is measured from the start point when shorten is set,
	 * otherwise from the control point.
	 */
	private static Point2 offsetPoint(Line prolongedLine, QuadraticPath path, int segment, float t, float slopeDistance, boolean shorten)
	{
		float offset;
		Point2 secondFirst = path.first(segment);
		Point2 secondSecond = path.second(segment);
		Point2 secondThird = path.third(segment);
		
		if (prolongedLine.getSlope() == 0 && !prolongedLine.isVertical())
		{
			offset = shorten ? ((secondSecond.getX() > secondFirst.getX() ? 1 : 0) != 0 ? 1.0f : -1.0f) : 
				((secondThird.getX() > secondSecond.getX() ? 1 : 0) != 0 ? 1.0f : -1.0f);
		}
		else
		{
			offset = shorten ? ((secondSecond.getY() > secondFirst.getY() ? 1 : 0) != 0 ? 1.0f : -1.0f) : 
				((secondThird.getY() > secondSecond.getY() ? 1 : 0) != 0 ? 1.0f : -1.0f);
		}
		offset *= t * slopeDistance;
		
		Point2[] offsetPoint = new Point2[] { Point2.ZERO }; 
		prolongedLine.offsetPoint(shorten ? secondFirst : secondSecond, offset, offsetPoint);
		return offsetPoint[0];
	}
	
	/**
	 * With fromStart the entry with the largest parameter on A wins, and the first one wins a tie;
	 * index 0 is the default. With fromStart A keeps its tail and B its head, and otherwise A
	 * keeps its head and B its tail.
	 */
	private static void applyIntersection(QuadraticPath pathA, int segmentA, QuadraticPath pathB, int segmentB, QuadraticPath newPathA, QuadraticPath newPathB, boolean fromStart, CrossingResult crossings)
	{
		int longestIntersection = 0;
		float maxT = -Float.MAX_VALUE;
		for (int i = 0; i < crossings.getPointsA().size(); i++)
		{
			if ((fromStart && crossings.getPointsA().get(i) > maxT) || (!fromStart && crossings.getPointsA().get(i) <= maxT))
			{
				maxT = crossings.getPointsA().get(i);
				longestIntersection = i;
			}
		}
		
		float maxA = crossings.getPointsA().get(longestIntersection);
		float maxB = crossings.getPointsB().get(longestIntersection);
		
		if (!fromStart)
		{
			adjustPoint(pathA, segmentA, newPathA, maxA);
			adjustPointBack(pathB, segmentB, newPathB, maxB);
		}
		else
		{
			adjustPointBack(pathA, segmentA, newPathA, maxA);
			adjustPoint(pathB, segmentB, newPathB, maxB);
		}
	}

	/**
	 * With fromStart, A is walked from its last segment and B from its first; otherwise the
	 * directions swap. newPathB is cleared for every A segment, so it only holds the B segments of
	 * the current pass. Crossing-free A segments accumulate in newPathA, and the first crossing
	 * ends the search.
	 */
	private static boolean searchIntersection(QuadraticPath pathA, QuadraticPath pathB, QuadraticPath newPathA, QuadraticPath newPathB, boolean fromStart)
	{
		for (int i = fromStart ? pathA.size() - 1 : 0; fromStart ? i > -1 : i < pathA.size(); i += (fromStart ? -1 : 1))
		{
			newPathB.clear();
			for (int j = !fromStart ? pathB.size() - 1 : 0; !fromStart ? j > -1 : j < pathB.size(); j += (!fromStart ? -1 : 1))
			{
				CrossingResult crossings = intersectCurves(pathA, i, pathB, j);
				if (crossings.isFound())
				{
					applyIntersection(pathA, i, pathB, j, newPathA, newPathB, fromStart, crossings);
					return true;
				}
				else
				{
					newPathB.appendFrom(pathB, j);
				}
			}
			newPathA.appendFrom(pathA, i);
		}
		return false;
	}
	
	/**
	 * tA first receives second-curve parameters and tB the matching first-curve parameters.
	 * Passing them as (tB, tA) makes getPointsA hold parameters on segmentA of pathA and
	 * getPointsB parameters on segmentB of pathB.
	 */
	private static CrossingResult intersectCurves(QuadraticPath pathA, int segmentA, QuadraticPath pathB, int segmentB)
	{
		FloatList tA = FloatList.create();
		FloatList tB = FloatList.create();
		
		CubicCurve firstCurve = new CubicCurve(pathA, segmentA);
		CubicCurve secondCurve = new CubicCurve(pathB, segmentB);
		
		solveCrossings(firstCurve, secondCurve, tA);
		solveCrossingParams(firstCurve, secondCurve, tA, tB);
		
		if (tA.size() == 0)
		{
			return CrossingResult.empty();
		}
		else
		{
			return new CrossingResult(true, tA.size(), tB, tA);
		}
	}
	
	/**
	 * Only the first split point and parameter are used. The line end's first point (fromStart) or
	 * last point moves onto the crossing, and the segment's head or tail is appended to newPath.
	 */
	private static void applySplit(boolean fromStart, QuadraticPath path, int segment, SplitResult split, ElementC lineEnd, QuadraticPath newPath)
	{
		Point2 splitPoint = split.getPoints()[0];
		float t = split.getParams()[0];
		
		if (fromStart)
		{
			lineEnd.getPoints().set(0, splitPoint);
			adjustPoint(path, segment, newPath, t);
		}
		else
		{
			lineEnd.getPoints().set(lineEnd.getPoints().getSize() - 1, splitPoint);
			adjustPointBack(path, segment, newPath, t);
		}
	}
	
	private static SplitResult intersectSegment(Point2 segFrom, Point2 segTo, QuadraticPath path, int segment)
	{
		CubicCurve curve = new CubicCurve(path, segment);
		// The near-equality test sends near-horizontal segments to the branch that avoids dividing
		// dx by a near-zero dy.
		boolean horizontal = GeometryUtils.nearlyEqual(segTo.getY(), segFrom.getY());
		double[] polynomialRoots = computeRoots(segFrom, segTo, curve, horizontal);
		return buildSplitResult(segFrom, segTo, curve, polynomialRoots, horizontal);
	}
	
	private static boolean searchSplit(ElementC lineEnd, QuadraticPath path, boolean fromStart, Point2[] points, QuadraticPath newPath)
	{
		for (int i = fromStart ? 0 : path.size() - 1; fromStart ? i < path.size() : i > -1; i += (fromStart ? 1 : -1))
		{
			SplitResult split = intersectSegment(points[0], points[1], path, i);
			if (split.isFound())
			{
				applySplit(fromStart, path, i, split, lineEnd, newPath);
				return true;
			}
			else
			{
				newPath.appendFrom(path, i);
			}
		}
		return false;
	}
	
	/**
	 * Returns the tangent line at the path's start, from the first control point to the start, or
	 * at its end, from the end to the last control point.
	 */
	private static Line endSegment(QuadraticPath path, boolean countForward)
	{
		Point2 firstPoint;
		Point2 lastPoint;
		if (countForward)
		{
			firstPoint = path.second(0);
			lastPoint = path.first(0);
		}
		else
		{
			firstPoint = path.third(path.size() - 1);
			lastPoint = path.second(path.size() - 1);
		}
		return new Line(firstPoint, lastPoint);
	}
	
	/**
	 * The arrays hold two entries, which matches the at most two real roots of the quadratic
	 * computeRoots solves. Only roots inside 0 to 1 are counted and stored, with each point taken
	 * from splitAt. If none qualifies, the empty result is returned, just as for no roots.
	 */
	private static SplitResult buildSplitResult(Point2 start, Point2 end, CubicCurve curve, 
			double[] polynomialRoots, boolean horizontal)
	{		
		if (polynomialRoots.length == 0)
		{
			return SplitResult.empty();
		}
		
		boolean on = false;
		boolean lastOn = false;
		int count = 0;
		Point2[] t = new Point2[] { Point2.ZERO, Point2.ZERO };
		float[] params = new float[2];
		for (int i = 0; i < polynomialRoots.length; i++)
		{
			float param = (float) polynomialRoots[i];
			if (!(param < 0) && !(param > 1))
			{
				count++;
				params[count - 1] = param;
				float nearParam = normalizedPosition(param, start, end, curve, horizontal);
				if (count == 1)
				{
					on = nearParam > 0 || nearParam < 1;
				}
				else
				{
					lastOn = nearParam > 0 || nearParam < 1;
				}
				t[count - 1] = curve.splitAt(param);
			}
		}

		SplitResult splitResult;
		if (count == 0)
		{
			splitResult = SplitResult.empty();
		}
		else
		{
			splitResult = new SplitResult(true, on, lastOn, count, t, params);
		}
		return splitResult;
	}
	
	/**
	 * The line end's end segment is intersected with a tangent line of the path. With fromStart
	 * this is the last segment's line from control to end, and otherwise the first segment's line
	 * from control to start. The crossing is clamped before it replaces the line end's first or
	 * last point.
	 */
	private static void extendSegment(ElementC lineEnd, QuadraticPath path, boolean fromStart, Point2[] pointNew)
	{
		Line newLine = new Line(pointNew[0], pointNew[1]);
		Line prolongedLine = fromStart ? new Line(path.second(path.size() - 1), path.third(path.size() - 1)) : 
											new Line(path.second(0), path.first(0));
		
		Point2[] crossingPoint = new Point2[] { Point2.ZERO };
		Line.intersect(newLine, prolongedLine, crossingPoint);

		crossingPoint[0] = clampEndpoint(path, fromStart, pointNew, crossingPoint[0]);
		
		if (fromStart)
			lineEnd.getPoints().set(0, crossingPoint[0]);
		else
			lineEnd.getPoints().set(lineEnd.getPoints().getSize() - 1, crossingPoint[0]);
	}
	
	/**
	 * If the crossing lies farther from the path end point than GeometryUtils.sum(path), it is
	 * replaced by a point at that distance along the line end's segment. The offset is measured
	 * from pointNew[0] (fromStart) or pointNew[1], and it is negative when the crossing's x is
	 * left of that anchor. With a sum of 50 and a crossing 80 away, the point moves to 50 from the
	 * anchor.
	 */
	static Point2 clampEndpoint(QuadraticPath path, boolean fromStart,
			Point2[] pointNew, Point2 crossingPoint)
	{
		float sumPointDistances = GeometryUtils.sum(path);
		if (!(GeometryUtils.distance(crossingPoint, fromStart ? path.third(path.size() - 1) : path.first(0))
				<= sumPointDistances))
		{
			Line prolongedLine = new Line(pointNew[0], pointNew[1]);
			float offset = sumPointDistances * ((crossingPoint.getX() < 
					(fromStart ? pointNew[0].getX() : pointNew[1].getX()) ? 1 : 0) != 0 ? -1 : 1);
			Point2[] geometryUtilsPoint = new Point2[] { Point2.ZERO }; 
			prolongedLine.offsetPoint(fromStart ? pointNew[0] : pointNew[1], offset, geometryUtilsPoint);
			crossingPoint = geometryUtilsPoint[0];
		}
		return crossingPoint;
	}
	
	/**
	 * The start marker receives pathA's kept segments and the end marker pathB's. When the paths
	 * never cross, fixEndpoint may record a region where their end tangents meet.
	 */
	static PathIntersection intersectPaths(QuadraticPath pathA, QuadraticPath pathB, boolean atStart)
	{
		PathIntersection meta = new PathIntersection();
		meta.setHasStart(atStart);
		meta.setHasEnd(!atStart);

		meta.setStartMarker(new QuadraticPath());
		meta.setEndMarker(new QuadraticPath());
		if (!CurveUtils.searchIntersection(pathA, pathB, meta.getStartMarker(), meta.getEndMarker(), atStart))
		{
			fixEndpoint(pathA, pathB, atStart, meta);
		}
		
		return meta;
	}
	
	/**
	 * When the facing ends already touch, point stays ZERO and nothing is recorded. An
	 * intersection lying exactly at ZERO is treated the same way.
	 */
	private static void fixEndpoint(QuadraticPath path, QuadraticPath prevPath, boolean fromStart,
			PathIntersection meta)
	{
		Point2[] point = new Point2[] { Point2.ZERO };
		if (!GeometryUtils.nearlyEqual(GeometryUtils.distance(
				fromStart ? path.first(0) : path.third(path.size() - 1), 
				fromStart ? prevPath.third(prevPath.size() - 1) : prevPath.first(0)),
				0))
		{
			Line.intersect(endSegment(path, fromStart), endSegment(prevPath, !fromStart), point);
		}
		
		if (!Point2.sameValue(point[0], Point2.ZERO))
		{
			meta.setVisited(true);
			meta.setRegion(point[0]);
		}
	}
	
	/**
	 * lastIndex holds to's point count. When both lines have two or more points and to's last
	 * point does not coincide with from's first, their end segments are intersected. On success
	 * both points move to that intersection, so the two polylines meet at one corner.
	 */
	static void joinPaths(ElementC from, ElementC to)
	{
		int lastIndex = to.getPoints().getSize();
		if (from.getPoints().getSize() > 1 && lastIndex > 1 && 
				!GeometryUtils.coincident(to.getPoints().get(lastIndex - 1),
						from.getPoints().get(0)))
		{
			Line prevSeg = new Line(to.getPoints().get(lastIndex - 2), 
					to.getPoints().get(lastIndex - 1));
			Line currSeg = new Line(from.getPoints().get(0), 
					from.getPoints().get(1));
			Point2[] intersection = new Point2[] { Point2.ZERO };

			if (Line.intersectSegment(prevSeg, currSeg, intersection, true))
			{
				to.getPoints().set(lastIndex - 1, intersection[0]);
				from.getPoints().set(0, intersection[0]);
			}
		}
	}
}
