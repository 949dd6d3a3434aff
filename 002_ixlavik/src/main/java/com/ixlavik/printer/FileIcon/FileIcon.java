/*
 * Keeps one icon per file extension, decoded lazily from class resources under "res/", and returns
 * the same Bitmap or Drawable on later calls. getDrawable and getBitmap both run init and then
 * addExtIcon, so the three static lists grow together and an extension's index in exts also finds
 * its bitmap and drawable.
 */
package com.ixlavik.printer.FileIcon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class FileIcon {
	private static FileIcon instance = null;
	
    private static boolean initialized = false;
	private static List<String> exts;
    private static List<Bitmap> bitmaps;
    private static List<Drawable> drawables;
    
    public FileIcon() {
		instance = this;
    }
	
	private static void init() {
	    if (!initialized) {
	    	initialized = true;
	    	bitmaps = new ArrayList<Bitmap>();
	    	drawables = new ArrayList<Drawable>();
	    	exts = new ArrayList<String>();
	    }
	}
	
	/**
	 * The indexOf check means each extension is decoded only once. A resource that is missing or
	 * can't be decoded falls back to the shared unknown image, but that extension still gets its
	 * own cache entry.
	 */
	private static void addExtIcon(String ext) {
		if (exts.indexOf(ext) < 0) {
		    Bitmap bitmap = BitmapFactory.decodeStream(instance.getClass().getResourceAsStream("res/" + ext + ".png"));
		    if (bitmap == null)
		    	bitmap = BitmapFactory.decodeStream(instance.getClass().getResourceAsStream("res/unkown.png"));
		    Drawable drawable = new BitmapDrawable(bitmap);
		    
		    exts.add(ext);
		    bitmaps.add(bitmap);
		    drawables.add(drawable);
		}
	}
	
    public Drawable getDrawable(String ext) {
    	init();
    	addExtIcon(ext);
        return drawables.get(exts.indexOf(ext));
    }

    public Bitmap getBitmap(String ext) {
      	init();
      	addExtIcon(ext);
    	return bitmaps.get(exts.indexOf(ext));
    }
}
