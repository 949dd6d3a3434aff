package app.chart;

/**
 * Quadrilateral given by four corners, with a fixed centre. It can shrink its corners toward that
 * centre and report an axis-aligned box.
 */
class QuadShape {
	private Point2 topRight = Point2.ZERO;
	private Point2 center = Point2.ZERO;
	private Point2 topLeft = Point2.ZERO;
	private Point2 bottomLeft = Point2.ZERO;
	private Point2 bottomRight = Point2.ZERO;

	public QuadShape(Point2 topLeft, Point2 topRight, Point2 bottomRight, Point2 bottomLeft) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomRight = bottomRight;
		this.bottomLeft = bottomLeft;
		// The centre is the midpoint of the top-left and bottom-right corners, set once here;
		// scale does not move it.
		this.center = new Point2(
			(this.topLeft.getX() + this.bottomRight.getX()) / 2.0F, 
			(this.topLeft.getY() + this.bottomRight.getY()) / 2.0F);
	}

	private Point2 interpolate(Point2 initialPoint, float factor) {
		// Moves the point toward the centre by factor: 0 keeps it, 1 lands on the centre. For
		// example, x 10 with centre 4 and factor 0.5 gives 7.
		float x = initialPoint.getX() - (initialPoint.getX() - this.center.getX()) * factor;
		float y = initialPoint.getY() - (initialPoint.getY() - this.center.getY()) * factor;
		return new Point2(x, y);
	}

	public FloatRect toBounds() {
		// Each edge averages the two corners on that side, so a skewed quad yields its middle
		// rectangle.
		return FloatRect.fromBounds(
			(this.topLeft.getX() + this.bottomLeft.getX()) / 2.0F, 
			(this.topLeft.getY() + this.topRight.getY()) / 2.0F, 
			(this.topRight.getX() + this.bottomRight.getX()) / 2.0F, 
			(this.bottomLeft.getY() + this.bottomRight.getY()) / 2.0F);
	}

	public void scale(float factor) {
		this.topLeft = interpolate(this.topLeft, factor);
		this.topRight = interpolate(this.topRight, factor);
		this.bottomRight = interpolate(this.bottomRight, factor);
		this.bottomLeft = interpolate(this.bottomLeft, factor);
	}

	public Point2 getTopLeft() {
		return this.topLeft;
	}

	public Point2 getTopRight() {
		return this.topRight;
	}

	public Point2 getBottomRight() {
		return this.bottomRight;
	}

	public Point2 getBottomLeft() {
		return this.bottomLeft;
	}

	public Point2 getCenter() {
		return this.center;
	}

	public Point2[] getCorners() {
		// Clockwise from the top-left, the same order the constructor takes.
		return new Point2[] {this.topLeft, this.topRight, this.bottomRight, this.bottomLeft};
	}
}
