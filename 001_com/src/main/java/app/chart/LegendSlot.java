/*
 * Computes the legend symbol box and three anchor points from a font size, widening the box when
 * any series needs room for a line.
 */
package app.chart;

import java.util.Iterator;

class LegendSlot {
	private FloatRect bounds = FloatRect.EMPTY;
	private Point2 start = Point2.ZERO;
	private Point2 middle = Point2.ZERO;
	private Point2 end = Point2.ZERO;

	private LegendSlot(FloatRect bounds, Point2 start, Point2 middle, Point2 end) {
		this.bounds = bounds;
		this.start = start;
		this.middle = middle;
		this.end = end;
	}

	static LegendSlot empty() {
		return new LegendSlot(FloatRect.EMPTY, Point2.ZERO, Point2.ZERO, Point2.ZERO);
	}

	static LegendSlot fromSeries(LayoutContext layout, float size, boolean onlyVisible) {
		// Height is 60% of size and the margin is 40%. Width starts equal to height and becomes
		// twice size for node types 2, 3 or 6, for type 5 with a non-zero mode, or for trendlines
		// when onlyVisible is set. For example, size 10 gives margin 4, height 6, and width 6 or
		// 20.
		float height = size * 0.6F;
		float margin = size * 0.4F;
		float width = height;
		Iterator it = layout.getNodes().iterator();
		while (it.hasNext()) {
			ChartSeriesHolder node = (ChartSeriesHolder) it.next();
			switch (node.getType()) {
				case 6:
				case 2:
				case 3:
					width = size * 2.0F;
					break;
				case 5:
					// The cast assumes every type-5 node is a ChartSettings.
					if (((ChartSettings) node).getModeValue() != 0) {
						width = size * 2.0F;
					}
					break;
			}
			if ((onlyVisible) && (TrendlineRenderer.hasTrendlines(node))) {
				width = size * 2.0F;
			}
		}
		FloatRect bounds = new FloatRect(margin, margin, width, height);
		// start sits at the left margin and middle at the box's right edge, both at the vertical
		// centre; end marks the horizontal centre.
		float centerY = height / 2.0F + margin;
		Point2 start = new Point2(margin, centerY);
		Point2 middle = new Point2(margin + width, centerY);
		Point2 end = new Point2(width / 2.0F + margin, centerY);
		return new LegendSlot(bounds, start, middle, end);
	}

	FloatRect getBounds() {
		return this.bounds;
	}

	Point2 getStart() {
		return this.start;
	}

	Point2 getMiddle() {
		return this.middle;
	}

	Point2 getEnd() {
		return this.end;
	}
}
