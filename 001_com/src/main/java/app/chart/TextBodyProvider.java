package app.chart;

/**
 * Reads the text body of a shape.
 */
public interface TextBodyProvider {

	ShapeTextHolder readTextShape(XmlStreamReader reader);
}
