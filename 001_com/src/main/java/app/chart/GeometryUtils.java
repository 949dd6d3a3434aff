/*
 * Static float geometry for 2D points and rectangles: distances, bounds, rect corners and
 * rotation, polygon point tests and winding, and cubic Bezier evaluation, length and curvature.
 * Methods that take both a PointArray and a Point2 array read the PointArray when it is non-null
 * and the array otherwise, so a public overload passes null for the one it does not use. Rotation
 * goes through AffineMatrix, built around a center point.
 */
package app.chart;

public class GeometryUtils {
	public static float square(float x)	{
		return x * x;
	}

	public static float sum(FloatList values) {
		float sum = 0.0f;
		for (int i = 0; i < values.size(); i++)
			sum += values.get(i);
		return sum;
	}

	/**
	 * The summed distances from each segment's start to its control point and on to its end.
	 */
	public static float sum(QuadraticPath path) {
		float sum = 0.0f;
		for (int i = 0; i < path.size(); i++)
			sum += distance(path.first(i), path.second(i)) + distance(path.second(i), path.third(i));
		return sum;
	}

	public static float distance(Point2 p1, Point2 p2) {
		return (float) Math.sqrt(square(p1.getX() - p2.getX()) + square(p1.getY() - p2.getY()));
	}

	public static float distance3(Point3 p1, Point3 p2)	{
		return (float)Math.sqrt(square(p1.getX() - p2.getX()) + square(p1.getY() - p2.getY()) + square(p1.getZ() - p2.getZ()));
	}

	/**
	 * Rotates the four corners around the rectangle's center, then takes their axis-aligned
	 * bounds, so the result contains the rotated rectangle and can be larger than it.
	 */
	public static FloatRect transformedBounds(FloatRect rect, float rotationAngle) {
		return boundsOf(transformedCorners(rect, rotationAngle));
	}

	public static FloatRect union(FloatRect rect1, FloatRect rect2) {
		// Both rectangles' corners go into one array of eight points, and their bounds form the
		// union.
		Point2[] mergedPoints = new Point2[8];
		Point2[] points = corners(rect1);
		Point2[] rhsPoints = corners(rect2);

		System.arraycopy(points, 0, mergedPoints, 0, 4);
		System.arraycopy(rhsPoints, 0, mergedPoints, 4, 4);
		return boundsOf(mergedPoints);
	}

	public static FloatRect boundsOf(PointArray points) {
		return boundsOf(points, null);
	}

	public static FloatRect boundsOf(Point2[] points) {
		return boundsOf(null, points);
	}

	public static Point2 center(FloatRect bounds) {
		// Example: x 10, width 4 gives centerX 12.
		float centerX = bounds.getX() + bounds.getWidth() / 2.0f;
		float centerY = bounds.getY() + bounds.getHeight() / 2.0f;
		return new Point2(centerX, centerY);
	}

	// Rotates the point around the reference point.
	public static Point2 lerp(Point2 point, Point2 reference, float rotationAngle) {
		AffineMatrix m = new AffineMatrix();
		m.rotate(rotationAngle, reference);
		return m.transformPoint(point);
	}

	/**
	 * Evaluates the cubic Bezier in Bernstein form: (1-t)^3 P0 + 3t(1-t)^2 P1 + 3t^2(1-t) P2 + t^3
	 * P3. Example: t 0 returns startPoint and t 1 returns endPoint.
	 */
	public static Point2 bezierPoint(Point2 startPoint, Point2 control1, Point2 control2, Point2 endPoint, float time) {
		float u = 1.0f - time;
		double uu = Math.pow(u, 2.0);
		double uu_uu = Math.pow(u, 3.0);
		double uu_uuu = Math.pow(time, 2.0);
		double uu_uuuu = Math.pow(time, 3.0);
		float x = (float)(startPoint.getX() * uu_uu + 3.0f * time * uu * control1.getX() + 3.0 * uu_uuu * u * control2.getX() + endPoint.getX() * uu_uuuu);
		float y = (float)(startPoint.getY() * uu_uu + 3.0f * time * uu * control1.getY() + 3.0 * uu_uuu * u * control2.getY() + endPoint.getY() * uu_uuuu);

		return new Point2(x, y);
	}

	/**
	 * Averages the coordinates of all points; isCounterClockwise uses the result as the origin for
	 * its signed area sum.
	 */
	private static Point2 centroid(PointArray points, Point2[] pointsArray) {
		int numPoints = (points != null) ? points.getSize() : pointsArray.length;
		float centerX = 0.0f;
		float centerY = 0.0f;
		for (int i = 0; i < numPoints; i++) {
			Point2 point = (points != null) ? points.get(i) : pointsArray[i];
			centerX += point.getX();
			centerY += point.getY();
		}
		centerX /= numPoints;
		centerY /= numPoints;
		return new Point2(centerX, centerY);
	}

	public static boolean nearlyEqual(float a, float b) {
		// The float literal is about 0.001, so values closer than that count as equal.
		return Math.abs(b - a) < 0.000999999977648258f;
	}

	public static boolean containsPoint(Point2 point, ElementC polygon) {
		return pointInPolygon(point, polygon.getPoints(), null);
	}

	// Ray casting: counts the edges crossed by a horizontal ray from the point.
	public static boolean pointInPolygon(Point2 point, PointArray polygon, Point2[] polygonPoints) {
		boolean oddNodes = false;
		int numPoints = (polygon != null) ? polygon.getSize() : polygonPoints.length;
		// j always stays one ahead of i, wrapping to 0 on the last point, so the closing edge from
		// the last point back to the first is also tested.
		int j = 0;
		for (int i = 0; i < numPoints; i++) {
			j++;
			if (j == numPoints) {
				j = 0;
			}
			Point2 lineStart = (polygon != null) ? polygon.get(i) : polygonPoints[i];
			Point2 lineEnd = (polygon != null) ? polygon.get(j) : polygonPoints[j];
			float crossProduct = (lineEnd.getX() - lineStart.getX()) * (point.getY() - lineStart.getY());
			float crossProduct2 = (lineEnd.getY() - lineStart.getY()) * (point.getX() - lineStart.getX());
			// The sign of the cross product shows on which side of the edge the point lies; a
			// crossing counts only when that side agrees with the edge running up or down past the
			// point's y, and each counted crossing flips the parity.
			boolean isLeft = crossProduct - crossProduct2 > 0.0f;

			if (((isLeft && (lineStart.getY() < point.getY()) && (point.getY() <= lineEnd.getY())) || (!isLeft && (lineEnd.getY() < point.getY()) && (point.getY() <= lineStart.getY()))))
				oddNodes = !oddNodes;
		}
		return oddNodes;
	}

	public static boolean pointInPolygon(Point2 point, Point2[] polygon) {
		return pointInPolygon(point, null, polygon);
	}

	public static double bezierCurvature(Point2 p1, Point2 p2, Point2 p3, Point2 p4, float t) {
		// The curvature is |x'y'' - y'x''| / (x'^2 + y'^2)^1.5, with x', y' the first derivative
		// and x'', y'' the second derivative of the cubic at t.
		double oneMT = 1.0f - t;
		double oneMTSquared = Math.pow(oneMT, 2.0);
		double tSquared = Math.pow(t, 2.0);
		// first derivative
		double dx = -3.0f * p1.getX() * oneMTSquared + 3.0f * p2.getX() * oneMT * (1.0f - 3.0f * t)
				+ 3.0f * p3.getX() * t * (2.0f - 3.0f * t) + 3.0f * p4.getX() * tSquared;
		double dy = oneMTSquared * (-3.0f * p1.getY()) + 3.0f * p2.getY() * oneMT * (1.0f - 3.0f * t)
				+ 3.0f * p3.getY() * t * (2.0f - 3.0f * t) + tSquared * (3.0f * p4.getY());
		// second derivative
		double ddx = 6.0f * p1.getX() * oneMT - 6.0f * p2.getX() * (2.0f - 3.0f * t) + 6.0f * p3.getX() * (1.0f - 3.0f * t)
				+ 6.0f * p4.getX() * t;
		double ddy = oneMT * (6.0f * p1.getY()) - 6.0f * p2.getY() * (2.0f - 3.0f * t) + 6.0f * p3.getY() * (1.0f - 3.0f * t)
				+ 6.0f * p4.getY() * t;
		double curvature = (ddy * dx - dy * ddx) / Math.pow(Math.pow(dx, 2.0) + Math.pow(dy, 2.0), 1.5);

		return Math.abs(curvature);
	}

	private static FloatRect boundsOf(PointArray points, Point2[] pointsArr) {
		// Null input and an empty list both return FloatRect.EMPTY, so callers never get NaN
		// bounds.
		if (points == null && pointsArr == null) {
			return FloatRect.EMPTY;
		}

		int count = (points != null) ? points.getSize() : pointsArr.length;
		if (count == 0) {
			return FloatRect.EMPTY;
		}

		Point2 firstPoint = (points != null) ? points.get(0) : pointsArr[0];
		float minX = firstPoint.getX();
		float minY = firstPoint.getY();
		float maxX = minX;
		float maxY = minY;

		for (int i = 1; i < count; i++) {
			Point2 point = (points != null) ? points.get(i) : pointsArr[i];
			// The else-if is enough because min and max both start at the first point, so one
			// point cannot be above the max and below the min at once.
			if (point.getX() > maxX) {
				maxX = point.getX();
			} else if (point.getX() < minX) {
				minX = point.getX();
			}
			if (point.getY() > maxY) {
				maxY = point.getY();
			} else if (point.getY() < minY) {
				minY = point.getY();
			}
		}
		// Example: points (1,2), (4,0), (3,5) give x 1, y 0, width 3, height 5.
		return new FloatRect(minX, minY, maxX - minX, maxY - minY);
	}

	public static boolean coincident(Point2 p1, Point2 p2) {
		return distance(p1, p2) < 0.001f;
	}

	public static boolean withinDistance(Point2 p1, Point2 p2, float maxDistance) {
		return distance(p1, p2) < maxDistance;
	}

	/**
	 * Returns true exactly when isCounterClockwise returns true, which is when the signed area sum
	 * is positive.
	 */
	public static boolean isClockwise(PointArray list) {
		return isCounterClockwise(list, null);
	}

	public static boolean isClockwise(Point2[] points) {
		return isCounterClockwise(null, points);
	}

	/**
	 * The order is top-left, top-right, bottom-right, bottom-left, taken from the rectangle's
	 * left, top, right and bottom.
	 */
	public static Point2[] corners(FloatRect rectangle) {
		Point2[] points = new Point2[4];
		points[0] = new Point2(rectangle.getLeft(), rectangle.getTop());
		points[1] = new Point2(rectangle.getRight(), rectangle.getTop());
		points[2] = new Point2(rectangle.getRight(), rectangle.getBottom());
		points[3] = new Point2(rectangle.getLeft(), rectangle.getBottom());
		return points;
	}

	public static Point2[] transformedCorners(FloatRect rectangle, float angle) {
		AffineMatrix m = new AffineMatrix();
		m.rotate(angle, center(rectangle));
		Point2[] points = corners(rectangle);
		// transformPoints changes the corner array in place, and that same array is returned.
		m.transformPoints(points);
		return points;
	}

	/**
	 * u and v are fractions of the width and height. Example: u 0.5, v 1 in a rect at (10,20) with
	 * size 40x10 gives (30, 30).
	 */
	public static Point2 pointInRect(float u, float v, FloatRect rect) {
		float x = u * rect.getWidth() + rect.getX();
		float y = v * rect.getHeight() + rect.getY();
		return new Point2(x, y);
	}

	private static boolean isCounterClockwise(PointArray polygon, Point2[] polygonPoints) {
		boolean cw = true;
		Point2 origin = centroid(polygon, polygonPoints);
		int numPoints = (polygon != null) ? polygon.getSize() : polygonPoints.length;
		// Two points enclose no area, so direction comes only from the x order: true when the
		// second point lies to the right of the first.
		if (numPoints == 2) {
			Point2 pt1 = (polygon != null) ? polygon.get(1) : polygonPoints[1];
			Point2 pt2 = (polygon != null) ? polygon.get(0) : polygonPoints[0];
			return (pt1.getX() - pt2.getX()) > 0;
		}

		float sum = 0.0f;
		for (int i = 0; i < numPoints; i++) {
			int nextIndex = (i == numPoints - 1) ? 0 : i + 1;
			Point2 p1 = (polygon != null) ? polygon.get(i) : polygonPoints[i];
			Point2 p2 = (polygon != null) ? polygon.get(nextIndex) : polygonPoints[nextIndex];
			// Adds the cross product of each consecutive pair of points, taken relative to the
			// centroid; the sum is twice the signed area, and a positive sum returns true.
			sum += (p1.getX() - origin.getX()) * (p2.getY() - origin.getY()) - (p2.getX() - origin.getX()) * (p1.getY() - origin.getY());
		}
		return (sum > 0.0f) ? cw : !cw;
	}

	// Approximates the curve length by summing chords sampled in steps of 0.1.
	public static double curveLength(Point2 startPoint, Point2 controlPoint1, Point2 controlPoint2, Point2 endPoint) {
		Point2 previous = bezierPoint(startPoint, controlPoint1, controlPoint2, endPoint, 0.0f);
		double length = 0.0;
		// Ten chords at t = 0.1 .. 1.0. The result is never more than the true arc length and gets
		// close to it for gently curved segments.
		for (int step = 1; step <= 10; step++) {
			Point2 current = bezierPoint(startPoint, controlPoint1, controlPoint2, endPoint, step / 10.0f);
			length += Math.sqrt(Math.pow((previous.getX() - current.getX()), 2.0) + Math.pow((previous.getY() - current.getY()), 2.0));
			previous = current;
		}
		return length;
	}
}
