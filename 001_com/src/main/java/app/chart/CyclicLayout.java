/*
 * Painter built from plain, layout and secondary styles for the chart count. Fill and outline
 * paints are blended from the data and value styles, and marker types cycle through a fixed order.
 */
package app.chart;

class CyclicLayout extends AbstractSeriesPainter {
	private static int[] cycleOrder = {3, 8, 10, 11, 9, 1, 7, 4, 2};

	public CyclicLayout(RenderContext context) {
		super(context);
		setConfig(new StyleEntry(
			StyleTable.createPlainStyle(context.getChartCount()), 
			StyleTable.createLayoutStyle(context.getChartCount(), false), 
			StyleTable.getSecondaryStyle(context.getChartCount())));
	}

	@Override
	ColorScheme selectPaint(int index) {
		return blendPaint(index, getConfig().getDataStyle().getSpecs());
	}

	@Override
	ColorScheme selectOutline(int index) {
		return blendPaint(index, getConfig().getValueStyle().getSpecs());
	}

	int createMarker(int index) {
		// Indexes wrap every 9, so index 10 gives slot 1 and marker type 8. A negative index gives
		// a negative slot and an ArrayIndexOutOfBoundsException.
		int slot = index % 9;
		return cycleOrder[slot];
	}
}
