package app.chart;

/**
 * Quadrilateral given by four corners. The center is the midpoint of the top-left to bottom-right
 * diagonal.
 */
class QuadShape {
	private FloatPoint topRight = FloatPoint.ZERO;
	private FloatPoint center = FloatPoint.ZERO;
	private FloatPoint topLeft = FloatPoint.ZERO;
	private FloatPoint bottomLeft = FloatPoint.ZERO;
	private FloatPoint bottomRight = FloatPoint.ZERO;

	public QuadShape(FloatPoint topLeft, FloatPoint topRight, FloatPoint bottomRight, FloatPoint bottomLeft) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomRight = bottomRight;
		this.bottomLeft = bottomLeft;
		// Computed once. Scaling moves both diagonal ends toward it by the same factor, so their
		// midpoint does not shift.
		this.center = new FloatPoint(
			(this.topLeft.getX() + this.bottomRight.getX()) / 2.0F, 
			(this.topLeft.getY() + this.bottomRight.getY()) / 2.0F);
	}

	/**
	 * Factor 0 keeps the point and 1 moves it onto the center. Example: (0,0) toward center
	 * (10,10) with factor 0.5 gives (5,5).
	 */
	private FloatPoint interpolate(FloatPoint initialPoint, float factor) {
		float x = initialPoint.getX() - (initialPoint.getX() - this.center.getX()) * factor;
		float y = initialPoint.getY() - (initialPoint.getY() - this.center.getY()) * factor;
		return new FloatPoint(x, y);
	}

	public FloatRect toBounds() {
		// Each argument averages one coordinate of two adjacent corners.
		return FloatRect.fromBounds(
			(this.topLeft.getX() + this.topRight.getX()) / 2.0F, 
			(this.topLeft.getY() + this.bottomLeft.getY()) / 2.0F, 
			(this.bottomLeft.getX() + this.bottomRight.getX()) / 2.0F, 
			(this.topRight.getY() + this.bottomRight.getY()) / 2.0F);
	}

	public void scale(float factor) {
		this.topLeft = interpolate(this.topLeft, factor);
		this.topRight = interpolate(this.topRight, factor);
		this.bottomRight = interpolate(this.bottomRight, factor);
		this.bottomLeft = interpolate(this.bottomLeft, factor);
	}

	public FloatPoint getTopLeft() {
		return this.topLeft;
	}

	public FloatPoint getTopRight() {
		return this.topRight;
	}

	public FloatPoint getBottomRight() {
		return this.bottomRight;
	}

	public FloatPoint getBottomLeft() {
		return this.bottomLeft;
	}

	public FloatPoint getCenter() {
		return this.center;
	}

	/**
	 * Corners are returned clockwise from top-left, the same order the constructor takes.
	 */
	public FloatPoint[] getCorners() {
		return new FloatPoint[] {this.topLeft, this.topRight, this.bottomRight, this.bottomLeft};
	}
}
