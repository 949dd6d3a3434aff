package app.chart;

/**
 * A node whose fill may come from itself or from its parents.
 */
public interface FillSource {

	Fill resolveFill();
}
