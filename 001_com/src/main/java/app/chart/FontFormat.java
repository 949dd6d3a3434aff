/*
 * Font output encoding: writeFont yields the bytes, and the string getters label them.
 */
package app.chart;

import java.io.IOException;

abstract class FontFormat
{
	abstract String getMimeSubtype();

	abstract byte[] writeFont(FontSubset subset) throws IOException;

	abstract String getFileExtension();

	abstract String getFormatName();
}
