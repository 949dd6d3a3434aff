package app.chart;

import java.io.IOException;

/**
 * Cubic Bézier segment held as four points. The three-point constructor and setter raise a
 * quadratic to cubic form, so the result traces the same curve as the quadratic.
 */
public class CubicCurve extends ChartElement implements Visitable, Transformable {
	private FloatPoint startPoint;
	private FloatPoint control1;
	private FloatPoint control2;
	private FloatPoint endPoint;

	public CubicCurve(QuadraticPath path, int index) {
		setFromPath(path, index);
	}

	public CubicCurve(FloatPoint startPoint, FloatPoint control, FloatPoint endPoint) {
		setEndpointsAndHandles(startPoint, control, endPoint);
	}

	public CubicCurve(FloatPoint startPoint, FloatPoint control1, FloatPoint control2, FloatPoint endPoint) {
		setPoints(startPoint, control1, control2, endPoint);
	}

	/**
	 * Shares the four point references with the source. transform assigns new values only to this
	 * curve's fields, so the source's fields are not reassigned by it.
	 */
	public CubicCurve(CubicCurve copy) {
		this(copy.startPoint, copy.control1, copy.control2, copy.endPoint);
	}

	public CubicCurve(Path2 path, int index) {
		setFromSegment(path, index);
	}

	// Converts a quadratic control coordinate into the matching cubic control coordinate.
	private static float controlPointBlend(float endPointValue, float controlValue) {
		return (2.0F * controlValue + endPointValue) / 3.0F;
	}

	public double length() {
		return GeometryUtils.curveLength(startPoint, control1, control2, endPoint);
	}

	public FloatPoint pointAt(float t) {
		return GeometryUtils.bezierPoint(startPoint, control1, control2, endPoint, t);
	}

	public void setFromPath(QuadraticPath path, int index) {
		setEndpointsAndHandles(path.getStartPoint(index), path.getControlPoint(index), path.getEndPoint(index));
	}

	public void setStartPoint(FloatPoint startPoint) {
		this.startPoint = startPoint;
	}

	public void setEndpointsAndHandles(FloatPoint startPoint, FloatPoint midpoint, FloatPoint endPoint) {
		this.startPoint = startPoint;
		// control1 is blended from the start point and control2 from the end point. Pairing them
		// the other way round would produce a different curve.
		control1 = new FloatPoint(controlPointBlend(startPoint.getX(), midpoint.getX()),
				controlPointBlend(startPoint.getY(), midpoint.getY()));
		control2 = new FloatPoint(controlPointBlend(endPoint.getX(), midpoint.getX()),
				controlPointBlend(endPoint.getY(), midpoint.getY()));
		this.endPoint = endPoint;
	}

	public void setPoints(FloatPoint startPoint, FloatPoint control1, FloatPoint control2, FloatPoint endPoint) {
		this.startPoint = startPoint;
		this.control1 = control1;
		this.control2 = control2;
		this.endPoint = endPoint;
	}

	@Override
	public void accept(SwfVisitor visitor) throws IOException {
		visitor.visit(this);
	}

	public void setFromSegment(Path2 path, int index) {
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

	public double slopeAt(float t) {
		return GeometryUtils.bezierCurvature(startPoint, control1, control2, endPoint, t);
	}

	@Override
	public ChartElement duplicate() {
		return copy();
	}

	public void setEndPoint(FloatPoint endPoint) {
		this.endPoint = endPoint;
	}

	public QuadraticPath toPath() {
		return CurveConverter.cubicToQuadratic(startPoint, control1, control2, endPoint);
	}

	@Override
	public ChartElement copy() {
		return new CubicCurve(this);
	}

	public FloatPoint getStartPoint() {
		return startPoint;
	}

	public FloatPoint getControl1() {
		return control1;
	}

	public FloatPoint getControl2() {
		return control2;
	}

	public FloatPoint getEndPoint() {
		return endPoint;
	}
}
