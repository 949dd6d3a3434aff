/*
 * Bundles a drawing context and shape geometry with a font cache built from the drawing root and a
 * style resolver built from the shape context, both created once in the constructor.
 */
package app.chart;

class ChartContext implements ContextSource
{
	private DrawingContext model;
	private ShapeGeometry data;
	private FontLookup horizontalScale;
	private StyleResolver verticalScale;

	public ChartContext(DrawingContext model, ShapeGeometry data)
	{
		this.model = model;
		this.data = data;
		this.horizontalScale = new ShapeFontCache(model.getRoot());
		verticalScale = new SourceStyleResolver(data.getShapeContext());		
	}
	
	public FontLookup getHorizontalScale()
	{
		return horizontalScale;
	}

	public StyleResolver getVerticalScale()
	{
		return verticalScale;
	}
}
