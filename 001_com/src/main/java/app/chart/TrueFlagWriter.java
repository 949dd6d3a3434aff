package app.chart;

/**
 * Writes true to a parent
 */
class TrueFlagWriter implements PathSegment {
	/**
	 * Writes this instance into the container
	 */
	@Override
	public void draw(Geometry await, GroupElement container) {
		// Ignores the geometry and only marks the container closed.
		container.setClosed(true);
	}
}
