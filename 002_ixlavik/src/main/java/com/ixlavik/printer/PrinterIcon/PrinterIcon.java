/*
 * Loads a printer model's icon from class resources, using the lowercased model name and falling
 * back to a generic image. Both bitmaps are tagged as extra-high density, so Android scales them
 * as xhdpi images when drawing.
 */
package com.ixlavik.printer.PrinterIcon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class PrinterIcon {
    public Bitmap bitmap;

    public PrinterIcon(String printer_model) {
    	bitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("res/printer_icon_" + printer_model.toLowerCase() + ".png"));
    	if (bitmap == null)
    		bitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("res/printer_icon_unkown.png"));

    	bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
    }
    
    public Bitmap getIsDefaultIcon() {
    	Bitmap icon = BitmapFactory.decodeStream(getClass().getResourceAsStream("res/printer_is_default.png"));
    	icon.setDensity(DisplayMetrics.DENSITY_XHIGH);
    	return icon;
    }
}
