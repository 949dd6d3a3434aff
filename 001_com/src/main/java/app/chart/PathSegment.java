package app.chart;

/**
 * One command of a geometry path (move, line, arc, curve, close).
 */
public interface PathSegment {

	/**
	 * Adds the command's segments to the group, resolving its points against the geometry, whose
	 * bounds point is the current point of the path.
	 */
	void draw(Geometry geometry, GroupElement group);
}
