package app.chart;

/**
 * Store a position together with a label offset.
 */
class LabelInfo {
	/** Axis position. */
	private Point2 axis;
	/** Label offset. */
	private float offset;

	/**
	 * Initializes the label info.
	 * 
	 * @param axis   the axis position.
	 * @param offset the label offset.
	 */
	LabelInfo(Point2 axis, float offset) {
		// Both fields are set only here and have no setters, so they never change after
		// construction.
		this.axis = axis;
		this.offset = offset;
	}

	/**
	 * Get the axis position.
	 * 
	 * @return the axis position.
	 */
	Point2 getAxis() {
		return axis;
	}

	/**
	 * Get the label offset.
	 * 
	 * @return the label offset.
	 */
	float getOffset() {
		return offset;
	}
}
