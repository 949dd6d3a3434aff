/*
 * Keeps the pixel image given at construction; write takes an output stream.
 */
package app.chart;

import java.io.OutputStream;

class StreamSink {
	private final PixelImage image;

	StreamSink(PixelImage image, String streamId, String streamType) {
		this.image = image;
	}
	void write(OutputStream stream) {
	}
}
