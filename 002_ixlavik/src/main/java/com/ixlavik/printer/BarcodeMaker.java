package com.ixlavik.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a barcode as black modules on white, one pixel a module. width and height are the least
 * size in pixels; the document scales the image into its frame.
 */
public class BarcodeMaker {
	/**
	 * Returns null when zxing has no writer for the format (MAXICODE) or the value does not fit it
	 * (e.g. letters for EAN13).
	 */
	public static Bitmap encode(BarcodeFormat format, String value, int width, int height) {
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(value, format, width, height);
		} catch (Exception e) {
			return null;
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
