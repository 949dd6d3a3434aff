/*
 * Turns SVG path data into subpaths added to one AffineTransform shape. parsePath splits the
 * string into command letters with their numbers and sends each to a helper that appends segments
 * to the current GroupElement. The helpers share the current point, the subpath start and the last
 * cubic and quadratic control points, so commands must run in order. Each move hands the finished
 * subpath to the shape, and the last one is added when parsing ends.
 */
package com.solteto.writer;

import java.util.Arrays;

import app.chart.ArcGeometry;
import app.chart.AttributeIndex;
import app.chart.AffineTransform;
import app.chart.CubicCurve;
import app.chart.ElementC;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.GroupElement;
import app.chart.MathUtil;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringUtils;

class PathDataParser
{
	/**
	 * Group 1 captures one command letter and group 2 the characters up to the next letter, which
	 * hold its numbers.
	 */
	private static RegexPattern PATH_SPLIT_PATTERN = new RegexPattern(
			"(M|m|Z|z|L|l|H|h|V|v|C|c|S|s|Q|q|T|t|A|a)([^MmZzLlHhVvCcSsQqTtAa]+)?");
	/**
	 * Indexed to match the case numbers in resetControlPoints and parsePath.
	 */
	private static final AttributeIndex COMMAND_NAMES = new AttributeIndex("M", "m", "L", "l", "H", "h", "V", "v", "A", "a", "C", "c",
			"S", "s", "Q", "q", "T", "t", "Z", "z");
	/**
	 * Second control of the last cubic segment, reflected by a following smooth cubic.
	 */
	private Point2 lastControl;
	private Point2 lastQuadControl;
	private Point2 currentPoint = new Point2();
	private Point2 subpathStart = new Point2();
	/**
	 * Subpath being built; handed to the shape on the next move and when parsing ends.
	 */
	private GroupElement pathBuilder = new GroupElement();
	private AffineTransform shape;

	PathDataParser(AffineTransform shape)
	{
		this.shape = shape;
	}

	/**
	 * Mirrors the previous control through the current point, so control (2,3) and current (5,5)
	 * give (8,7). When isZero holds for the control, the current point itself is returned.
	 */
	private static Point2 reflectPoint(Point2 control, Point2 currentPoint)
	{
		if(!control.isZero())
		{
			float x = currentPoint.getX() * 2 - control.getX();
			float y = currentPoint.getY() * 2 - control.getY();
			return new Point2(x, y);
		}
		return currentPoint;
	}

	/**
	 * Hands the subpath built so far to the shape if it has content, then starts one holding only
	 * the new point. A relative move is offset from the current point, which a preceding close has
	 * set back to the subpath start.
	 */
	private void moveTo(float x, float y, boolean absolute)
	{
		if(pathBuilder.size() > 0)
		{
			shape.addElement(pathBuilder);
		}
		pathBuilder = new GroupElement();
		x = absolute ? x : x + currentPoint.getX();
		currentPoint = new Point2(x, absolute ? y : y + currentPoint.getY());
		pathBuilder.addPoints(new Point2[]{new Point2(currentPoint.getX(), currentPoint.getY())}, false);
		subpathStart = currentPoint;
	}

	/**
	 * Runs before every command. C, c, S and s clear only the quadratic control, and Q, q, T and t
	 * clear only the cubic one, so a smooth curve reflects the previous curve of its own kind.
	 * Every other command clears both.
	 */
	private void resetControlPoints(String command)
	{
		switch(COMMAND_NAMES.indexOf(command))
		{
			case 10:
			case 11:
			case 12:
			case 13:
				lastQuadControl = new Point2();
				break;
			case 14:
			case 15:
			case 16:
			case 17:
				lastControl = new Point2();
				break;
			default:
				lastControl = new Point2();
				lastQuadControl = new Point2();
				break;
		}
	}

	/**
	 * Appends one polyline through all pairs and moves the current point to the last pair;
	 * relative pairs are chained first by toAbsolute.
	 */
	private void lineTo(float[] points, boolean absolute)
	{
		if(!absolute)
		{
			points = toAbsolute(points);
		}
		currentPoint = new Point2(points[points.length - 2], points[points.length - 1]);
		pathBuilder.add(new ElementC(points));
	}

	/**
	 * Reads groups of six numbers (C) or four (S), one cubic segment per group, and ignores a
	 * trailing incomplete group. Each relative group is offset from the previous segment's end,
	 * and a smooth one takes the reflected control as its first control.
	 */
	private void cubicCurveTo(float[] points, boolean absolute, boolean smooth)
	{
		int step = smooth ? 4 : 6;
		for(int i = 0; i + step <= points.length; i += step)
		{
			Point2 startPoint = currentPoint;
			float[] segment = Arrays.copyOfRange(points, i, i + step);
			if(!absolute)
			{
				segment = offsetFrom(segment, startPoint);
			}
			Point2 firstControl = smooth ? reflectPoint(lastControl, startPoint) : new Point2(segment[0], segment[1]);
			Point2 secondControl = new Point2(segment[segment.length - 4], segment[segment.length - 3]);
			Point2 endPoint = new Point2(segment[segment.length - 2], segment[segment.length - 1]);
			pathBuilder.add(new CubicCurve(startPoint, firstControl, secondControl, endPoint));
			currentPoint = endPoint;
			lastControl = secondControl;
		}
	}

	/**
	 * Adds one origin to every pair, since all points of one relative curve segment are measured
	 * from its start: origin (10,10) turns 1,2,3,4 into 11,12,13,14.
	 */
	private static float[] offsetFrom(float[] values, Point2 origin)
	{
		float[] result = new float[values.length];
		for(int i = 0; i < values.length; i++)
		{
			result[i] = values[i] + (i % 2 == 0 ? origin.getX() : origin.getY());
		}
		return result;
	}

	/**
	 * Chains relative pairs, each from the previous one, moving currentPoint along: from (10,10),
	 * pairs 5,0 and 5,5 give (15,10) and (20,15).
	 */
	private float[] toAbsolute(float[] values)
	{
		float[] result = new float[values.length];
		for(int i = 0; i < values.length / 2; i++)
		{
			currentPoint = new Point2(currentPoint.getX() + values[i * 2], currentPoint.getY() + values[i * 2 + 1]);
			result[i * 2] = currentPoint.getX();
			result[i * 2 + 1] = currentPoint.getY();
		}
		return result;
	}

	/**
	 * Converts an endpoint arc into an ellipse center, start angle and sweep. The numbers are read
	 * as radii, rotation in degrees, large-arc flag, sweep flag and end point; only the first
	 * seven are used.
	 */
	private void arcTo(float[] params, boolean absolute)
	{
		double x1 = currentPoint.getX();
		double y1 = currentPoint.getY();
		double radiusX = params[0];
		double radiusY = params[1];
		double angle = MathUtil.toRadians(params[2]);
		double arcFlag = params[4];
		double x2 = absolute ? params[5] : currentPoint.getX() + params[5];
		double y2 = absolute ? params[6] : currentPoint.getY() + params[6];
		// A zero radius returns before anything is added, leaving the current point unchanged.
		if(MathUtil.isZero(radiusX) || MathUtil.isZero(radiusY))
		{
			return;
		}
		double midX = (x1 - x2) / 2;
		double midY = (y1 - y2) / 2;
		double transX = midX * Math.cos(angle) + midY * Math.sin(angle);
		double transY = -midX * Math.sin(angle) + midY * Math.cos(angle);
		radiusX = Math.abs(radiusX);
		radiusY = Math.abs(radiusY);
		double transX2 = radiusX * radiusX;
		double transY2 = radiusY * radiusY;
		double transX2_2 = transX * transX;
		double transY2_2 = transY * transY;
		double delta = transX2_2 / transX2 + transY2_2 / transY2;
		// The radii are too small to reach both endpoints, so they grow by the square root of
		// delta. For example, radii 1 from (0,0) to (4,0) give delta 4 and radii 2.
		if(delta > 1)
		{
			radiusX = radiusX * Math.sqrt(delta);
			radiusY = radiusY * Math.sqrt(delta);
			transX2 = radiusX * radiusX;
			transY2 = radiusY * radiusY;
		}
		double pRoot = 1;
		// The sign of the center offset flips when the large-arc and sweep flags are equal.
		if(MathUtil.approximatelyEquals(params[3], arcFlag))
		{
			pRoot = -1;
		}
		double pRatio = (transX2 * transY2 - transX2 * transY2_2 - transY2 * transX2_2) /
				(transX2 * transY2_2 + transY2 * transX2_2);
		// A negative or NaN ratio is clamped to 0, which puts the center at the chord midpoint; in
		// the example above the center is (2,0).
		pRoot *= Math.sqrt(pRatio < 0 || Double.isNaN(pRatio) ? 0 : pRatio);
		double centerTransX = radiusX * transY / radiusY * pRoot;
		double centerTransY = pRoot * -(radiusY * transX / radiusX);
		double centerX = Math.cos(angle) * centerTransX - Math.sin(angle) * centerTransY + (x1 + x2) / 2;
		double centerY = Math.sin(angle) * centerTransX + Math.cos(angle) * centerTransY + (y1 + y2) / 2;
		// unit vectors from the center to the start and to the end point
		double startX = (transX - centerTransX) / radiusX;
		double startY = (transY - centerTransY) / radiusY;
		double endX = (-transX - centerTransX) / radiusX;
		double endY = (-transY - centerTransY) / radiusY;
		// Start angle from the x axis, negative below it; in the example the start vector (-1,0)
		// gives 180, and the signed sweep to (1,0) is also 180.
		double angleDegY = MathUtil.toDegrees((startY < 0 ? -1 : 1) *
				Math.acos(startX / Math.sqrt(startX * startX + startY * startY)));
		double angleOffset = MathUtil.toDegrees((startX * endY - endX * startY < 0 ? -1 : 1) * Math.acos(
				(startY * endY + startX * endX) /
						Math.sqrt((startX * startX + startY * startY) * (endX * endX + endY * endY))));

		// The sweep flag fixes the direction: 0 forces a negative sweep and 1 a positive one, so
		// the example becomes -180 with flag 0.
		if(arcFlag == 0 && angleOffset > 0)
		{
			angleOffset -= 360;
		}
		else
		{
			if(MathUtil.approximatelyEquals(arcFlag, 1) && angleOffset < 0)
			{
				angleOffset += 360;
			}
		}
		angleOffset = angleOffset % 360;
		angleDegY = angleDegY % 360;
		FloatRect arcRect = new FloatRect((float)(centerX - radiusX), (float)(centerY - radiusY), (float)(radiusX * 2),
				(float)(radiusY * 2));
		ArcGeometry arc = new ArcGeometry(arcRect, angleDegY, angleOffset);
		pathBuilder.add(arc);
		currentPoint = new Point2((float)x2, (float)y2);
	}

	/**
	 * Reads groups of four numbers (Q) or two (T), one quadratic segment per group via the
	 * three-point CubicCurve constructor. A trailing incomplete group is ignored. A smooth segment
	 * stores its reflected control, so a run of T segments keeps reflecting.
	 */
	private void quadCurveTo(float[] values, boolean absolute, boolean smooth)
	{
		int step = smooth ? 2 : 4;
		for(int i = 0; i + step <= values.length; i += step)
		{
			Point2 startPoint = currentPoint;
			float[] segment = Arrays.copyOfRange(values, i, i + step);
			if(!absolute)
			{
				segment = offsetFrom(segment, startPoint);
			}
			Point2 firstControl = smooth ? reflectPoint(lastQuadControl, startPoint) : new Point2(segment[0], segment[1]);
			Point2 endPoint = new Point2(segment[segment.length - 2], segment[segment.length - 1]);
			pathBuilder.add(new CubicCurve(startPoint, firstControl, endPoint));
			currentPoint = endPoint;
			lastQuadControl = firstControl;
		}
	}

	/**
	 * Fills in the unchanged axis so lineTo gets pairs. For H the values take even slots and odd
	 * slots get the current y, or 0 when relative; V fills the opposite slots. From (3,4), H 10 20
	 * gives 10,4,20,4 and h 10 gives 10,0.
	 */
	private float[] expandAxis(float[] values, boolean absolute, boolean vertical)
	{
		float[] result = new float[values.length * 2];
		for(int i = 0; i < result.length; i++)
		{
			float baseX = absolute ? currentPoint.getX() : 0;
			float baseY = absolute ? currentPoint.getY() : 0;
			if(vertical)
			{
				float elementX = i % 2 != 0 ? values[i / 2] : baseX;
				result[i] = elementX;
			}
			else
			{
				float elementY = i % 2 == 0 ? values[i / 2] : baseY;
				result[i] = elementY;
			}
		}
		return result;
	}

	void parsePath(String data, SvgContext context)
	{
		Iterable<RegexMatch> matches = (Iterable<RegexMatch>)PATH_SPLIT_PATTERN.findAll(data);
		for(RegexMatch match : matches)
		{
			String command = match.getGroups().group(1).getText();
			float[] params = SvgValues.parseFloats(match.getGroups().group(2).getText());
			resetControlPoints(command);
			switch(COMMAND_NAMES.indexOf(command))
			{
				case 0:

					moveTo(params[0], params[1], true);
					if(params.length > 2)
					{
						lineTo(Arrays.copyOfRange(params, 2, params.length), true);
					}
					break;
				case 1:

					moveTo(params[0], params[1], false);
					if(params.length > 2)
					{
						lineTo(Arrays.copyOfRange(params, 2, params.length), false);
					}
					break;
				case 2:

					lineTo(params, true);
					break;
				case 3:

					lineTo(params, false);
					break;
				case 4:

					params = expandAxis(params, true, false);
					lineTo(params, true);
					break;
				case 5:

					params = expandAxis(params, false, false);
					lineTo(params, false);
					break;
				case 6:

					params = expandAxis(params, true, true);
					lineTo(params, true);
					break;
				case 7:

					params = expandAxis(params, false, true);
					lineTo(params, false);
					break;
				case 8:

					arcTo(params, true);
					break;
				case 9:

					arcTo(params, false);
					break;
				case 10:

					cubicCurveTo(params, true, false);
					break;
				case 11:

					cubicCurveTo(params, false, false);
					break;
				case 12:

					cubicCurveTo(params, true, true);
					break;
				case 13:

					cubicCurveTo(params, false, true);
					break;
				case 14:

					quadCurveTo(params, true, false);
					break;
				case 16:

					quadCurveTo(params, true, true);
					break;
				case 15:

					quadCurveTo(params, false, false);
					break;
				case 17:

					quadCurveTo(params, false, true);
					break;
				case 18:

					pathBuilder.setClosed(true);
					currentPoint = subpathStart;
					break;
				case 19:

					pathBuilder.setClosed(true);
					currentPoint = subpathStart;
					break;
				default:
					context.reportMessage(16777216, StringUtils.format(
							"'{0}' is unexpected path command and will be ignored", new Object[]{command}));
					break;
			}
		}
		shape.addElement(pathBuilder);
	}
}
