/*
 * Holds a shape's position, size, flip flags and angle as doubles, and derives points, bounds and
 * an affine matrix from them. toMatrix and scale both pivot on the center from getCenter, so both
 * depend on position, width and height already being set.
 */
package app.chart;

class Transform2D {
	private boolean flipH;
	private double height;
	private Angle matrix = new Angle();
	private boolean flipV;
	private double width;
	private double x;
	private double y;

	public Transform2D() {
	}

	/**
	 * The order of steps matters: move the center to the origin, flip, rotate by the angle's
	 * getCosine value, then move back. This makes flips and rotation pivot on the center.
	 */
	public AffineMatrix toMatrix() {
		AffineMatrix originMatrix;
		Point2 center = this.getCenter();
		originMatrix = new AffineMatrix();
		originMatrix.translate(-center.getX(), -center.getY(), 1);
		originMatrix.scale(this.isFlipH() ? -1.0F : 1.0F,
				!this.isFlipV() ? 1.0F : -1.0F, 1);
		originMatrix.rotate((float) this.getMatrix().getCosine(), 1);
		originMatrix.translate(center.getX(), center.getY(), 1);
		return originMatrix;
	}

	public void setWidth(double value) {
		this.width = value;
	}

	public void scale(double x, double y) {
		// Scales about the center. For example, with x at 0 and width 10, a factor of 2 moves x to
		// -5 and width to 20, and the center stays at 5.
		AffineMatrix originMatrix = new AffineMatrix();
		Point2 center = this.getCenter();
		originMatrix.translate(-center.getX(), -center.getY(), 1);
		originMatrix.scale((float) x, (float) y, 1);
		originMatrix.translate(center.getX(), center.getY(), 1);
		Point2 location = originMatrix.transformPoint(this.getPosition());
		this.setLocation(location);
		this.width *= x;
		this.height *= y;
	}

	public void translate(float dx, float dy) {
		this.x += dx;
		this.y += dy;
	}

	public void setMatrix(Angle angle) {
		this.matrix = angle;
	}

	public void setLocation(Point2 value) {
		this.setX(value.getX());
		this.setY(value.getY());
	}

	protected void copyInto(Transform2D other) {
		other.flipH = this.flipH;
		other.height = this.height;
		// The Angle reference is shared rather than duplicated, so a copy sees any change made to
		// that object.
		other.matrix = this.matrix;
		other.flipV = this.flipV;
		other.width = this.width;
		other.x = this.x;
		other.y = this.y;
	}

	public void setFlipH(boolean value) {
		this.flipH = value;
	}

	public Transform2D copy() {
		Transform2D xfrm = new Transform2D();
		this.copyInto(xfrm);
		return xfrm;
	}

	public void setHeight(double value) {
		this.height = value;
	}

	public void setFlipV(boolean value) {
		this.flipV = value;
	}

	public void setX(double value) {
		this.x = value;
	}

	public boolean isFlipH() {
		return this.flipH;
	}

	public void setY(double value) {
		this.y = value;
	}

	public boolean isFlipV() {
		return this.flipV;
	}

	public Angle getMatrix() {
		return this.matrix;
	}

	public double getWidth() {
		return this.width;
	}

	public double getHeight() {
		return this.height;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	public Point2 getPosition() {
		return new Point2((float) this.getX(), (float) this.getY());
	}

	public FloatRect getBounds() {
		return new FloatRect((float) this.getX(), (float) this.getY(),
				(float) this.getWidth(), (float) this.getHeight());
	}

	public Point2 getHalfSize() {
		return new Point2((float) (this.getWidth() / 2d),
				(float) (this.getHeight() / 2d));
	}

	public Point2 getCenter() {
		// The center is the position plus half the size, so x of 10 with width 4 gives 12.
		return new Point2((float) (this.getX() + this.getWidth() / 2d),
				(float) (this.getY() + this.getHeight() / 2d));
	}

	/**
	 * Always returns 1 whatever the state, because scale changes the stored width and height
	 * instead.
	 */
	public float getScaleX() {
		return 1.0F;
	}

	public float getScaleY() {
		return 1.0F;
	}

}
