package com.ixlavik.printer.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixlavik.printer.cups.render.CupsRender;
import com.ixlavik.printer.cups.render.FloydSteinberg;

/**
 * Renders an image file (jpg, jpeg, png, bmp) as a single page. The page size is the image size in
 * pixels.
 */
public class CupsImageRender extends CupsRender {

	public CupsImageRender() {
	}

	/**
	 * Reads only the image bounds; a file that does not decode as an image fails.
	 */
	@Override
	public boolean Open(String filename) {
		this.filename = filename;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		pageWidthMils = options.outWidth;
		pageHeightMils = options.outHeight;
		pageCount = (pageWidthMils > 0 && pageHeightMils > 0) ? 1 : 0;
		return pageCount == 1;
	}

	@Override
	public void Close() {
	}

	/**
	 * The image scaled to fit inside max_width x max_height at its own aspect ratio, on white. A
	 * limit of zero or less leaves that direction to the other limit.
	 */
	@Override
	public Bitmap renderToScreen(int page, int max_width, int max_height) {
		float widthScale = max_width  <= 0 ? 100000000 : (float) max_width  / pageWidthMils;
		float heightScale = max_height <= 0 ? 100000000 : (float) max_height / pageHeightMils;
		float scale  = (widthScale<=heightScale) ? widthScale : heightScale;
		int width = Math.max(1, (int)(pageWidthMils * scale));
		int height = Math.max(1, (int)(pageHeightMils * scale));

		// Decode at the largest power-of-two reduction that still covers the target size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (pageWidthMils / (options.inSampleSize * 2) >= width && pageHeightMils / (options.inSampleSize * 2) >= height)
			options.inSampleSize *= 2;
		Bitmap image = BitmapFactory.decodeFile(filename, options);
		if (image == null)
			return null;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(image, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		image.recycle();
		return bitmap;
	}

	/**
	 * Same as renderToScreen, then dithered to black and white in place for the printer.
	 */
	@Override
	public Bitmap renderToPrinter(int page, int max_width, int max_height) {
		Bitmap bitmap = renderToScreen(page, max_width, max_height);
		if (bitmap != null)
			FloydSteinberg.translate(bitmap);
		return bitmap;
	}
}
