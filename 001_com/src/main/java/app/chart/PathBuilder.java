/*
 * Collects glyph outline points in scaled twentieth units and tracks a pen position that makes
 * each point both relative and absolute. GlyphOutlineBuilder reads the points back by index, and
 * an out-of-range index gives null.
 */
package app.chart;

import java.util.ArrayList;

class PathBuilder {
	private ArrayList points;
	private float scale;
	private int penX;
	private int penY;

	public PathBuilder() {
		this(1.0F);
	}

	public PathBuilder(float scale) {
		this.scale = scale;
		this.points = new ArrayList();
	}

	private OutlinePoint lastPoint() {
		return pointAt(points.size() - 1);
	}

	public int pointCount() {
		return points.size();
	}

	public OutlinePoint pointAt(int index) {
		if (index < 0 || index >= points.size()) {
			return null;
		}
		return (OutlinePoint) points.get(index);
	}

	public void addPoint(int rawDx, int rawDy, boolean onCurve, boolean contourEnd, boolean deltas) {
		int dx = 0;
		int dy = 0;
		// When deltas is false the raw values are offsets; when it is true they are absolute
		// positions, and the offset is found by subtracting the pen. For example, a pen at 100 and
		// a scaled raw value of 150 give dx 50.
		if (!deltas) {
			dx = Units.twentiethsRounded(rawDx * scale);
			dy = Units.twentiethsRounded(rawDy * scale);
		} else {
			dx = Units.twentiethsRounded(rawDx * scale) - penX;
			dy = Units.twentiethsRounded(rawDy * scale) - penY;
		}
		penX = penX + dx;
		penY = penY + dy;
		OutlinePoint p = new OutlinePoint(dx, dy, penX, penY, onCurve, contourEnd);
		// A contour end that follows another contour end is dropped, but the pen has already moved
		// to it.
		if (lastPoint() == null || !lastPoint().isContourEnd() || !p.isContourEnd()) {
			ListUtils.add(points, p);
		}
	}
}
