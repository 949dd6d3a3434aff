/*
 * Turns the points collected in a PathBuilder into chart outline elements. Each contour is
 * gathered into a group and closed, and that group is applied to one AffineTransform, which
 * collects every contour of the glyph. On-curve points become point elements, and an off-curve
 * point becomes a curve through the next point. Two off-curve points in a row get an on-curve
 * midpoint between them.
 */
package app.chart;

class GlyphOutlineBuilder {
	private PathBuilder path;
	private OutlinePoint currentPoint;

	public GlyphOutlineBuilder(int emSize) {
		// Coordinates are scaled to a 1024-unit em; for example, emSize 2048 gives a scale of 0.5.
		path = new PathBuilder(1024.0F / emSize);
	}

	private static GroupElement flushPath(GroupElement outline, AffineTransform f) {
		outline.setClosed(true);
		f.transform((ChartElement) outline);
		outline = new GroupElement();
		return outline;
	}

	/**
	 * Called at the end of a contour or of the path: it returns the point the closing step should
	 * target, which is the contour's start, and makes p the start of the next contour. A null p,
	 * past the last point, leaves the current point unchanged.
	 */
	private OutlinePoint replaceCurrent(OutlinePoint p) {
		OutlinePoint last = currentPoint;
		if (p != null) {
			currentPoint = p;
			currentPoint.setMarked(true);
		}
		return last;
	}

	public AffineTransform buildOutline(boolean flipY) {
		// Multiplying every y by -1 mirrors the outline vertically when flipY is set.
		int flip = flipY ? -1 : 1;
		AffineTransform f = new AffineTransform();
		GroupElement outline = new GroupElement();
		currentPoint = path.pointAt(0);
		currentPoint.setMarked(true);
		OutlinePoint last = currentPoint;
		outline.add(new ElementC(new float[] {currentPoint.getX(), currentPoint.getY() * flip }));
		for (int i = 1; i <= path.pointCount(); i = i + 1) {
			OutlinePoint b = i < path.pointCount() && !last.isContourEnd() ? path.pointAt(i) : replaceCurrent(path.pointAt(i));
			OutlinePoint c;
			// Marked points are contour starts, so an off-curve start is treated as an endpoint,
			// not as a control point.
			if (!b.isOnCurve() && !b.isMarked()) {
				c = i + 1 < path.pointCount() && !b.isContourEnd() ? path.pointAt(i + 1) : replaceCurrent(path.pointAt(i + 1));
				if (c.isOnCurve()) {
					CubicCurve cubic = new CubicCurve(new Point2(last.getX(), last.getY() * flip), new Point2(b.getX(), b.getY() * flip), new Point2(c.getX(), c.getY() * flip));
					outline.add(cubic);
					i = i + 1;
				} else {
					// two consecutive off-curve points: insert the implied on-curve midpoint
					int dx = MathUtil.roundToInt((c.getX() - b.getX()) / 2.0F);
					int dy = MathUtil.roundToInt((c.getY() - b.getY()) / 2.0F);
					c = new OutlinePoint(dx, dy, b.getX() + dx, b.getY() + dy, true, false);
					CubicCurve cubic = new CubicCurve(new Point2(last.getX(), last.getY() * flip), new Point2(b.getX(), b.getY() * flip), new Point2(c.getX(), c.getY() * flip));
					outline.add(cubic);
				}
			} else {
				outline.add(new ElementC(new float[] {b.getX(), b.getY() * flip }));
				c = b;
				b = last;
			}
			if (b.isContourEnd()) {
				outline = flushPath(outline, f);
				// After a flush, the next contour starts from the point at index i.
				last = i < path.pointCount() ? path.pointAt(i) : c;
			} else {
				last = c;
			}
		}
		// Repeats the current contour start so that a contour left unfinished is closed before the
		// final flush.
		if (currentPoint != null && outline.size() > 0) {
			outline.add(new ElementC(new float[] {currentPoint.getX(), currentPoint.getY() * flip }));
		}
		if (outline.size() > 0) {
			flushPath(outline, f);
		}
		return f;
	}

	public PathBuilder getPath() {
		return path;
	}

	public AffineTransform buildDefaultOutline() {
		return buildOutline(true);
	}
}
