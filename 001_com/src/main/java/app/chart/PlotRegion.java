package app.chart;

/**
 * Both bounds start as fresh Point2 objects, so their getters return non-null before the
 * setters run. Layout starts null.
 */
class PlotRegion {

	private ShapeTreeNode layout;
	private Point2 outerBounds;
	private Point2 innerBounds;
	private int index;

	PlotRegion(int index) {
		this.index = index;
		outerBounds = new Point2();
		innerBounds = new Point2();
	}

	int getIndex() {
		return index;
	}

	void setOuterBounds(Point2 bounds) {
		this.outerBounds = bounds;
	}

	void setLayout(ShapeTreeNode layout) {
		this.layout = layout;
	}

	Point2 getOuterBounds() {
		return outerBounds;
	}

	void setInnerBounds(Point2 bounds2) {
		this.innerBounds = bounds2;
	}

	Point2 getInnerBounds() {
		return innerBounds;
	}

	ShapeTreeNode getLayout() {
		return layout;
	}

}
