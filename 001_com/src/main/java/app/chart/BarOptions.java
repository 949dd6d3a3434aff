/*
 * Holds bar-chart settings: a gap width that starts at 150, a reversed flag, and outline and fill
 * relations that are created on first access.
 */
package app.chart;

class BarOptions {

	private ChartRelations outline;
	private ChartRelations fill;
	private int gapWidth;
	private boolean reversed;

	BarOptions() {
		gapWidth = 150;
		reversed = false;
	}

	int getGapWidth() {
		return gapWidth;
	}

	void setGapWidth(int width) {
		// Widths outside 0 to 500 are ignored and the previous width stays, so 600 leaves 150 in
		// place.
		if (width >= 0 && width <= 500) {
			gapWidth = width;
		}
	}


	void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	ChartRelations getOutline() {
		if (outline == null) {
			outline = new ChartRelations();
		}
		return outline;
	}

	ChartRelations getFill() {
		if (fill == null) {
			fill = new ChartRelations();
		}
		return fill;
	}

	boolean isReversed() {
		return reversed;
	}

}
