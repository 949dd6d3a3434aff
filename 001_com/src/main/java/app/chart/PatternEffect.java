package app.chart;

/**
 * How an image brush is laid over its target: tiled (PatternTransform) or stretched from a
 * source rectangle (ImagePattern).
 */
interface PatternEffect
{
	void apply(ImageBrush brush, RenderContext2 context, ResizeSpec bounds);

	PatternEffect copy();
}
