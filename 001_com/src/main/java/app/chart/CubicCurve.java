/*
 * Holds one cubic Bézier segment as four points and offers geometry on it: length, a point or
 * slope at parameter t, affine transformation of all four points, and conversion to a quadratic
 * path. Curves are built from four explicit points, from a segment of a BezierPath, or from a
 * quadratic segment whose single control point is raised to two cubic control points. Point
 * references passed in are stored as given, and copy() and duplicate() build a new curve holding
 * the same Point2 objects.
 */
package app.chart;

import java.io.IOException;

public class CubicCurve extends ChartElement implements Visitable, Transformable {
	private Point2 startPoint;
	private Point2 control1;
	private Point2 control2;
	private Point2 endPoint;

	public CubicCurve(QuadraticPath path, int index) {
		setFromPath(path, index);
	}

	public CubicCurve(Point2 startPoint, Point2 control, Point2 endPoint) {
		setEndpointsAndHandles(startPoint, control, endPoint);
	}

	public CubicCurve(Point2 startPoint, Point2 control1, Point2 control2, Point2 endPoint) {
		setPoints(startPoint, control1, control2, endPoint);
	}

	public CubicCurve(CubicCurve copy) {
		this(copy.startPoint, copy.control1, copy.control2, copy.endPoint);
	}

	public CubicCurve(BezierPath path, int index) {
		setFromSegment(path, index);
	}

	// Converts a quadratic control coordinate into the matching cubic control coordinate.
	private static float controlPointBlend(float endPointValue, float controlValue) {
		// Example: endpoint 0 and quadratic control 3 give (2*3+0)/3 = 2, two thirds of the way
		// from the endpoint toward the control.
		return (2.0F * controlValue + endPointValue) / 3.0F;
	}

	public double length() {
		return GeometryUtils.curveLength(startPoint, control1, control2, endPoint);
	}

	public Point2 pointAt(float t) {
		return GeometryUtils.bezierPoint(startPoint, control1, control2, endPoint, t);
	}

	public void setFromPath(QuadraticPath path, int index) {
		setEndpointsAndHandles(path.getStartPoint(index), path.getControlPoint(index), path.getEndPoint(index));
	}

	public void setStartPoint(Point2 startPoint) {
		this.startPoint = startPoint;
	}

	/**
	 * Example: start (0,0), midpoint (3,3), end (6,0) gives control1 (2,2) and control2 (4,2);
	 * each handle is blended with its own endpoint, so swapping start and end also swaps the
	 * handles.
	 */
	public void setEndpointsAndHandles(Point2 startPoint, Point2 midpoint, Point2 endPoint) {
		this.startPoint = startPoint;
		control1 = new Point2(controlPointBlend(startPoint.getX(), midpoint.getX()),
				controlPointBlend(startPoint.getY(), midpoint.getY()));
		control2 = new Point2(controlPointBlend(endPoint.getX(), midpoint.getX()),
				controlPointBlend(endPoint.getY(), midpoint.getY()));
		this.endPoint = endPoint;
	}

	public void setPoints(Point2 startPoint, Point2 control1, Point2 control2, Point2 endPoint) {
		this.startPoint = startPoint;
		this.control1 = control1;
		this.control2 = control2;
		this.endPoint = endPoint;
	}

	@Override
	public void accept(SwfVisitor visitor) throws IOException {
		visitor.visit(this);
	}

	public void setFromSegment(BezierPath path, int index) {
		setPoints(path.getStartPoint(index), path.getControl1(index), path.getControl2(index),
				path.getEndPoint(index));
	}

	@Override
	public void transform(AffineMatrix transform) {
		startPoint = transform.transformPoint(startPoint);
		control1 = transform.transformPoint(control1);
		control2 = transform.transformPoint(control2);
		endPoint = transform.transformPoint(endPoint);
	}

	/**
	 * Weights a, b and c are the cubic's first-derivative coefficients at t; at t = 0 only a is
	 * nonzero (3), so the result is the slope of the line from startPoint to control1. A zero dx,
	 * as on a vertical tangent, makes the double division return an infinity or NaN.
	 */
	public double slopeAt(float t) {
		double u = 1.0 - t;
		double a = 3.0 * u * u;
		double b = 6.0 * u * t;
		double c = 3.0 * t * t;
		double dx = a * (control1.getX() - startPoint.getX()) + b * (control2.getX() - control1.getX())
				+ c * (endPoint.getX() - control2.getX());
		double dy = a * (control1.getY() - startPoint.getY()) + b * (control2.getY() - control1.getY())
				+ c * (endPoint.getY() - control2.getY());
		return dy / dx;
	}

	@Override
	public ChartElement duplicate() {
		return copy();
	}

	public void setEndPoint(Point2 endPoint) {
		this.endPoint = endPoint;
	}

	public QuadraticPath toPath() {
		return CurveConverter.cubicToQuadratic(startPoint, control1, control2, endPoint);
	}

	@Override
	public ChartElement copy() {
		return new CubicCurve(this);
	}

	public Point2 getStartPoint() {
		return startPoint;
	}

	public Point2 getControl1() {
		return control1;
	}

	public Point2 getControl2() {
		return control2;
	}

	public Point2 getEndPoint() {
		return endPoint;
	}
}
