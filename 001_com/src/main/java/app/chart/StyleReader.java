package app.chart;

/**
 * Reads the style references of a shape.
 */
public interface StyleReader {

	StyleProperties readStyle(XmlStreamReader reader);
}
