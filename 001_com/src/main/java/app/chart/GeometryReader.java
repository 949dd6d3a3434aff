package app.chart;

/**
 * Reads a shape geometry (preset or custom).
 */
public interface GeometryReader {

	ShapeBuilder readGeometry(XmlStreamReader reader);
}
