/*
 * Pending entry that paints its image only when build is called. It paints into an in-memory
 * buffer, using the painter and options captured at construction.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class PageStreamSource extends PendingElement {
	private ImageSaveOptions saveOptions;
	private ShapePainter imageData;

	PageStreamSource(String id, String href, ShapePainter painter,
			ImageSaveOptions options) {
		super(null, id, href);
		imageData = painter;
		saveOptions = options;
	}

	@Override
	app.chart.ByteArrayBuffer build()
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		app.chart.ByteArrayBuffer buffer = new app.chart.ByteArrayBuffer();
		imageData.paint(buffer, saveOptions);
		// Rewinds to 0 so the reader gets the image from its start instead of from the end of the
		// written data.
		buffer.setPosition(0L);
		return buffer;
	}
}
