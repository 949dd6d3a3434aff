package app.chart;

/**
 * Reads a line (outline) element.
 */
public interface EffectFactory {

	LineFormat parse(XmlStreamReader reader);
}
