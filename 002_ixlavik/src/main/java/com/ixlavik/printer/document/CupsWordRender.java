/*
 * Renders Word documents and templates page by page through the Words wrapper around the loaded
 * component. The constructor sets the font folders before any Open. Open reads the page count and
 * the first page's size at 96 dpi, while each render call asks for the requested page's own size,
 * so every page is fitted by its own dimensions. The printer path also clears smoothing flags and
 * converts the result with FloydSteinberg.
 */
package com.ixlavik.printer.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;

import com.ixlavik.easyprint.MainApp;
import com.ixlavik.printer.cups.render.CupsRender;
import com.ixlavik.printer.cups.render.FloydSteinberg;

public class CupsWordRender extends CupsRender {

	public Words words;
	
	public CupsWordRender() {
		words = new Words();
		words.setFontsFolders(new String[]{MainApp.internalFontDir, MainApp.fontDir});
	}
	
	@Override
	public boolean Open(String filename) {
		boolean opened = false;
		this.filename = filename;
		pageCount = 0;
		// On a failed open the page count stays 0 and the page size from any earlier open is kept.
		if(words.Open(filename))
		{
			pageCount = words.getPageCount();
			Point size = words.getPageSize(0, 96);
			pageWidthMils = size.x;
			pageHeightMils = size.y;
			opened = true;
		}
		return opened;
	}

	@Override
	public void Close() {
		return;
	}

	@Override
	public Bitmap renderToScreen(int page, int max_width, int max_height)
	{
		Point size = words.getPageSize(page, 96);
        // calculate the scale factor
		float widthScale = max_width  <= 0 ? 100000000 : (float) max_width  / size.x;
		float heightScale = max_height <= 0 ? 100000000 : (float) max_height / size.y;
		// The smaller axis scale wins: a 600×800 page in a 300×300 box gives scales 0.5 and 0.375,
		// so the bitmap is 225×300.
		float scale  = (widthScale<=heightScale) ? widthScale : heightScale;		
        // create a bitmap buffer
        Bitmap bitmap = Bitmap.createBitmap((int)(size.x * scale), (int)(size.y * scale), Bitmap.Config.ARGB_8888);
        // render the page to the bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Filling with white first gives a white background wherever the page drawing leaves the
        // new, transparent bitmap untouched.
        canvas.drawColor(paint.getColor());
        words.render(page, canvas, scale);        
        
		return bitmap;
	}

	@Override
	public Bitmap renderToPrinter(int page, int max_width, int max_height)
	{
		Point size = words.getPageSize(page, 96);
        // calculate the scale factor
		float widthScale = max_width  <= 0 ? 100000000 : (float) max_width  / size.x;
		float heightScale = max_height <= 0 ? 100000000 : (float) max_height / size.y;
		float scale  = (widthScale<=heightScale) ? widthScale : heightScale;		
        // create a bitmap buffer
        Bitmap bitmap = Bitmap.createBitmap((int)(size.x * scale), (int)(size.y * scale), Bitmap.Config.ARGB_8888);
        // render the page to the bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawColor(paint.getColor());
        // Clears subpixel text, bitmap filtering and anti-aliasing for the print raster, while the
        // screen path keeps them.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.SUBPIXEL_TEXT_FLAG | 
        		Paint.FILTER_BITMAP_FLAG | 
        		Paint.ANTI_ALIAS_FLAG, 0));
        words.render(page, canvas, scale);        
        
        // convert draw bitmap to 1bit black and white bitmap
        FloydSteinberg.translate(bitmap);

		return bitmap;
	}		

}
