package app.chart;

/**
 * Reads the fill elements of DrawingML (noFill, solidFill, gradFill, blipFill, pattFill, grpFill).
 */
public abstract class ShapeFactory extends TagValidator {

	protected ShapeFactory(DrawingContext context) {
		super(context);
	}

	/**
	 * Reads the fill element the reader stands on; null for an element that is no fill.
	 */
	public abstract Fill parseFill(XmlStreamReader tag);

	/**
	 * Reads a blipFill element into an image fill.
	 */
	public abstract ImageElement parseImage(XmlStreamReader tag);
}
