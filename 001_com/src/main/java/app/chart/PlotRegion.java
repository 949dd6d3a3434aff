package app.chart;

/**
 * Both bounds start as fresh FloatPoint objects, so their getters return non-null before the
 * setters run. Layout starts null.
 */
class PlotRegion {

	private ShapeBuilder2 layout;
	private FloatPoint outerBounds;
	private FloatPoint innerBounds;
	private int index;

	PlotRegion(int index) {
		this.index = index;
		outerBounds = new FloatPoint();
		innerBounds = new FloatPoint();
	}

	int getIndex() {
		return index;
	}

	void setOuterBounds(FloatPoint bounds) {
		this.outerBounds = bounds;
	}

	void setLayout(ShapeBuilder2 layout) {
		this.layout = layout;
	}

	FloatPoint getOuterBounds() {
		return outerBounds;
	}

	void setInnerBounds(FloatPoint bounds2) {
		this.innerBounds = bounds2;
	}

	FloatPoint getInnerBounds() {
		return innerBounds;
	}

	ShapeBuilder2 getLayout() {
		return layout;
	}

}
