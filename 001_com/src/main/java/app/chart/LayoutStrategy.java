package app.chart;

/**
 * How a series shape is framed and filled: a copy of the strategy, the brush built for the shape's
 * bounds, and whether it lays out like a pie.
 */
interface LayoutStrategy {
  LayoutStrategy copy();

  GradientPaint createPoint(FloatRect rect, RenderContext2 src, boolean isDefault);

  boolean isPieLike();
}
