package app.chart;

/**
 * Reads a picture color effect.
 */
public interface EffectReader {

	PictureEffect readEffect(XmlStreamReader reader);
}
