/*
 * Renders a local HTML or text file as a single page by loading it into an off-screen WebView and
 * drawing that view into bitmaps. Open clears two flags and starts the load. The page-finished
 * callback sets one flag, and the next new-picture callback after it records the picture's size as
 * the page size and wakes any waiting render call. Both render methods block on captureLock until
 * that capture has happened, then scale the view to fit the requested box; the printer path also
 * passes the result through BitmapMONO.
 */
package com.ixlavik.printer.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Picture;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlavik.printer.PrinterApp;
import com.ixlavik.printer.cups.render.BitmapMONO;
import com.ixlavik.printer.cups.render.CupsRender;

public class CupsHtmlRender extends CupsRender {
	
	private WebView webView;
	/**
	 * Monitor that render calls wait on and captureWebView notifies; captured is volatile because
	 * the WebView callback writes it and render threads read it.
	 */
	private Object captureLock = new Object();
	private boolean pageFinished;
	private volatile boolean captured;

	public CupsHtmlRender() {
		webView = new WebView(PrinterApp.getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient(){
        	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		view.loadUrl(url);
				return true;
			}
        });
        webView.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		pageFinished = true;
        	}
        });
        webView.setPictureListener(new WebView.PictureListener(){
			@SuppressWarnings("deprecation")
			@Override
			public void onNewPicture(WebView view, Picture picture) {
				// Capture only once per Open and only after loading finished, so pictures of a
				// partly loaded page never set the size.
				if(pageFinished && !captured)
					captureWebView();
			}
        });
	}
	
	private void captureWebView()
	{
        Picture picture = webView.capturePicture();
        pageWidthMils = picture.getWidth();      
        pageHeightMils = picture.getHeight();
        pageWidthMils += 24;      
        
        // The flag is set before the lock is taken, and waiters re-check it in a loop while
        // holding the lock, so a notify that comes before a waiter blocks is not lost.
        captured = true;        
        synchronized(captureLock)
        {
        	captureLock.notify();
        }    
	}

	public boolean Open(String filename) {
		this.filename = filename;
		pageCount = 1;
		pageFinished = false;
        captured = false;
        webView.layout(0, 0, 1, 1);
        webView.loadUrl("file://" + filename);
        return true;
	}

	@Override
	public void Close() {
	}

	@Override
	public Bitmap renderToScreen(int page, int max_width, int max_height) {
        // while the webview capture the web page to picture
        // must wait here
        if(!captured)
        {        	
            // Must run on a thread other than the one that delivers WebView callbacks, because
            // this wait ends only when onNewPicture on that thread calls captureWebView. An
            // interrupt ends the wait early, and rendering goes on with whatever page size is set.
            synchronized(captureLock)
        	{
        		try { while(!captured) captureLock.wait(); } catch (InterruptedException e) { e.printStackTrace(); }
        	}
        }

        // calculate the scale factor
		float widthScale = max_width  <= 0 ? 100000000 : (float) max_width  / pageWidthMils;
		float heightScale = max_height <= 0 ? 100000000 : (float) max_height / pageHeightMils;
		// The smaller axis scale keeps the whole page inside the box, and a box side of zero or
		// less makes that axis's scale huge so the other axis decides. For an 800×1000 page in a
		// 400×400 box the scales are 0.5 and 0.4, so the scale is 0.4 and the bitmap is 320×400.
		float scale  = (widthScale<=heightScale) ? widthScale : heightScale;
		// the scaled web page width and height
    	int width = (int)(pageWidthMils * scale);
    	int height = (int)(pageHeightMils * scale);
        // create a bitmap buffer
    	width = width<=0 ? 1 : width;
    	// Both sides are clamped to at least one pixel because createBitmap rejects a zero size,
    	// which a tiny scale can produce.
    	height = height<=0 ? 1 : height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // render the webpage to the bitmap
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        // PaintFlagsDrawFilter clears these three flags for the draw, which turns off subpixel
        // text, bitmap filtering and anti-aliasing.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.SUBPIXEL_TEXT_FLAG | 
        		Paint.FILTER_BITMAP_FLAG | 
        		Paint.ANTI_ALIAS_FLAG, 0));
        webView.draw(canvas);
        
        return bitmap;
	}

	@Override
	public Bitmap renderToPrinter(int page, int max_width, int max_height) {
        // while the webview capture the web page to picture
        // must wait here
        if(!captured)
        {        	
            synchronized(captureLock)
        	{
        		// Same wait as renderToScreen; the drawing below matches it step for step until
        		// the mono conversion.
        		try { while(!captured) captureLock.wait(); } catch (InterruptedException e) { e.printStackTrace(); }
        	}
        }

        // calculate the scale factor
		float widthScale = max_width  <= 0 ? 100000000 : (float) max_width  / pageWidthMils;
		float heightScale = max_height <= 0 ? 100000000 : (float) max_height / pageHeightMils;
		float scale  = (widthScale<=heightScale) ? widthScale : heightScale;
		// the scaled web page width and height
    	int width = (int)(pageWidthMils * scale);
    	int height = (int)(pageHeightMils * scale);
        // create a bitmap buffer
    	width = width<=0 ? 1 : width;
    	height = height<=0 ? 1 : height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // render the webpage to the bitmap
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.SUBPIXEL_TEXT_FLAG | 
        		Paint.FILTER_BITMAP_FLAG | 
        		Paint.ANTI_ALIAS_FLAG, 0));
        webView.draw(canvas);
        
        // convert draw bitmap to 1bit black and white bitmap
        BitmapMONO.translate(bitmap, 64);

        return bitmap;
	}

}
