/*
 * Static helpers that derive a hash key from a size and open an image source.
 */
package com.solteto.writer;

import java.io.IOException;
import java.net.URISyntaxException;

class ImageUtils {
	/**
	 * Hashes (size + 1) shifted left by 16 bits; e.g. size 0 hashes 65536.
	 */
	public static int encodeSizeKey(int size) {
		return app.chart.ValueCodec.getHashCode(Integer.valueOf((size + 1) << 16));
	}

	public static app.chart.DataStream openImageSource(Document2 document, String source) throws IOException, URISyntaxException {
		// A source without a URI scheme is decoded and resolved against the document. With a
		// scheme, or with no document, the string is loaded as given.
		return app.chart.PlatformUtil.loadFromUri(document != null && !app.chart.UriUtils.hasScheme(source) ? document.resolveUri(app.chart.UriUtils.decodeUri(source)) : source);
	}
}
