package com.ixlavik.printer.cups.render;

import android.graphics.Bitmap;

public class BitmapMONO
{
    /**
     * Converts the bitmap in place to opaque black and white: a pixel whose grey level (weights
     * 30/59/11) is below threshold becomes black, every other pixel white. Pixels with alpha of 128
     * or less count as white, as in FloydSteinberg. setPixels requires a mutable bitmap.
     */
    public static void translate(Bitmap bitmap, int threshold)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++)
        {
            int c = pixels[i];
            int grey = 255;
            if (((c >> 24) & 0xFF) > 128)
                grey = (((c >> 16) & 0xFF) * 30 + ((c >> 8) & 0xFF) * 59 + (c & 0xFF) * 11 + 50) / 100;
            pixels[i] = grey < threshold ? 0xFF000000 : 0xFFFFFFFF;
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
