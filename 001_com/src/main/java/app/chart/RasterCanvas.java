package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A canvas that draws into the bitmap of a pixel image.
 */
class RasterCanvas {
	private Canvas canvas;

	RasterCanvas(PixelImage image) {
		this.canvas = new Canvas(image.getBitmap());
	}

	Canvas getCanvas() {
		return canvas;
	}

	/**
	 * Replaces the pixels of the rectangle with the color, alpha included.
	 */
	void fillRect(ArgbColor color, float x, float y, float width, float height) {
		Paint paint = new Paint();
		paint.setColor(color.getArgb());
		paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC));
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Ends drawing; the bitmap keeps what was drawn.
	 */
	void close() {
		canvas.setBitmap(null);
		canvas = null;
	}
}
