package app.chart;

/**
 * The transform of a group: its frame plus the offset and extent of the space its children are
 * placed in.
 */
class Connector extends Transform2D {
	private double childX;
	private double childY;
	private double childWidth;
	private double childHeight;

	/**
	 * The offset of the child space.
	 */
	Point2 getLocation() {
		return new Point2((float) childX, (float) childY);
	}

	/**
	 * Maps the child space onto the frame: the child offset goes to the frame's position and child
	 * lengths are multiplied by the given scale.
	 */
	AffineMatrix routeFor(double scaleX, double scaleY) {
		AffineMatrix m = new AffineMatrix();
		m.translate((float) -childX, (float) -childY, 1);
		m.scale((float) scaleX, (float) scaleY, 1);
		m.translate((float) getX(), (float) getY(), 1);
		return m;
	}

	/**
	 * Once routed, the child space is the frame itself.
	 */
	void recalculate() {
		childX = getX();
		childY = getY();
		childWidth = getWidth();
		childHeight = getHeight();
	}

	/**
	 * The ratio of the frame to the child space; 1 when the child extent is not set.
	 */
	@Override
	public float getScaleX() {
		return childWidth > 0 ? (float) (getWidth() / childWidth) : 1.0F;
	}

	@Override
	public float getScaleY() {
		return childHeight > 0 ? (float) (getHeight() / childHeight) : 1.0F;
	}

	@Override
	public Transform2D copy() {
		Connector copy = new Connector();
		copyInto(copy);
		copy.childX = childX;
		copy.childY = childY;
		copy.childWidth = childWidth;
		copy.childHeight = childHeight;
		return copy;
	}

	void setChildX(double value) {
		childX = value;
	}

	void setChildY(double value) {
		childY = value;
	}

	void setChildWidth(double value) {
		childWidth = value;
	}

	void setChildHeight(double value) {
		childHeight = value;
	}
}
