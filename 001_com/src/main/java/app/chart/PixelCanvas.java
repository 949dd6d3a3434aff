package app.chart;

import android.graphics.Canvas;

/**
 * A canvas that draws into the bitmap of an image until it is closed.
 */
class PixelCanvas {
    private Canvas canvas;

    PixelCanvas(PixelImage image) {
        this.canvas = new Canvas(image.getBitmap());
    }

    Canvas getCanvas() {
        return this.canvas;
    }

    /** Detaches the canvas from the image's bitmap. */
    void close() {
        this.canvas.setBitmap(null);
        this.canvas = null;
    }
}
