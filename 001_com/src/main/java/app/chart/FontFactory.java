package app.chart;

import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Looks up what a drawing part refers to: fonts, and parts by relationship id within nested scopes.
 */
public interface FontFactory {

	FontMetricsInfo getFontMetrics(String familyName, float size, int weight);

	/**
	 * Enters the relationships of the part with the given id.
	 */
	void pushScope(String id);

	/**
	 * Leaves the scope entered last.
	 */
	void popScope();

	String getString(String id);

	byte[] getByteArray(String id);

	Document getDocument(String id);

	/**
	 * Loads the image linked under the id.
	 */
	byte[] getImage(String id) throws IOException;
}
