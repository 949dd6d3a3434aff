/*
 * Resolves colours against one stored context. The primary colour comes from the shape's fill, and
 * the fallback colour from the line format's fill, or transparent when that fill is null.
 */
package app.chart;

class SourceStyleResolver implements StyleResolver {

	private RenderContext2 source;

	public SourceStyleResolver (RenderContext2 src) {
		source = src;
	}

	@Override
	public ArgbColor primaryStyle(ShapeProperties st) {
		Fill fill = st.getFill ();
		return fill.computeColor (source);
	}

	@Override
	public ArgbColor fallbackStyle(ShapeProperties st) {
		LineFormat v = st.getShapeStyle ();
		return v.getFill() == null ? ArgbColor.TRANSPARENT : v.getFill ().computeColor (source);
	}
}
