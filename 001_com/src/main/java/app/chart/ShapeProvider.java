package app.chart;

/**
 * Reads a shape element.
 */
public interface ShapeProvider {

	TextBoxShape parse(XmlStreamReader reader);
}
