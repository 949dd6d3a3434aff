package app.chart;

/**
 * Reads a picture element.
 */
public interface PictureElementParser {

	/**
	 * The picture, or null for an element that is no picture.
	 */
	PictureBuilder parseShape(XmlStreamReader tag);
}
