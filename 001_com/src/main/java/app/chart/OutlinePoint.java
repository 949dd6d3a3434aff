package app.chart;

/**
 * Holds both the step from the previous point and the absolute position. The marked flag is set by
 * GlyphOutlineBuilder on a contour's start point; it is then treated as a curve endpoint, not a
 * control point.
 */
class OutlinePoint {
	private int dx;
	private int dy;
	private int x;
	private int y;
	private boolean onCurve;
	private boolean contourEnd;
	private boolean marked;

	OutlinePoint(int dx, int dy, int x, int y, boolean onCurve, boolean contourEnd) {
		this.dx = dx;
		this.dy = dy;
		this.x = x;
		this.y = y;
		this.onCurve = onCurve;
		this.contourEnd = contourEnd;
	}

	public int getDx() {
		return this.dx;
	}

	public int getDy() {
		return this.dy;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public boolean isOnCurve() {
		return this.onCurve;
	}

	public boolean isContourEnd() {
		return this.contourEnd;
	}

	public boolean isMarked() {
		return this.marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
