/*
 * Exposes as its style a ShapeRenderSource built once from the plot state's extras and the
 * context.
 */
package app.chart;

class PlotBinding implements StyledHolder {
	private ShapeRenderSource info;

	public PlotBinding(PlotState m, ContextSource p) {
		info = new ShapeRenderSource (m.getExtras (), p);
	}
	
	@Override
	public Style getStyle () { return info; }

}
