package app.chart;

/**
 * Resolves the colours of a shape's properties: the fill colour and the line colour.
 */
interface StyleResolver
{
	Color2 primaryStyle(ShapeProperties st);

	Color2 fallbackStyle(ShapeProperties st);
}
