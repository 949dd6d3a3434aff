package app.chart;

/**
 * A line format: it makes the pen it draws with and takes a color.
 */
public interface Copyable extends PenSource, GlyphConsumer {
}
