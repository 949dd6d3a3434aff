package app.chart;

/**
 * Gives the fill to draw with.
 */
public interface RendererSource {

	Fill getRenderer();
}
