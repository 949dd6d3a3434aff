package app.chart;

/**
 * Reads color elements.
 */
public interface FillFactory {

	/**
	 * Reads the color held by the children of the current element; the last one wins.
	 */
	ColorResolver parse(XmlStreamReader tag);

	/**
	 * Reads the color element the reader stands on.
	 */
	ColorResolver parseColorElement(XmlStreamReader tag);
}
