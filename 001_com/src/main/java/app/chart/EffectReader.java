package app.chart;

/**
 * Reads a picture color effect.
 */
public interface EffectReader {

	ShapeWriter2 readEffect(XmlStreamReader reader);
}
