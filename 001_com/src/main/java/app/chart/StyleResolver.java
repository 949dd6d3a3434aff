package app.chart;

/**
 * Resolves the colours of a shape's properties: the fill colour and the line colour.
 */
interface StyleResolver
{
	ArgbColor primaryStyle(ShapeProperties st);

	ArgbColor fallbackStyle(ShapeProperties st);
}
