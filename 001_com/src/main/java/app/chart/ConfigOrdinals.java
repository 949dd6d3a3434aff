/*
 * Builds a lookup from each Bitmap.Config ordinal to a code from 1 to 4 for RGB_565, ARGB_4444,
 * ARGB_8888 and ALPHA_8. A constant missing at run time raises NoSuchFieldError, which is caught
 * and leaves its slot 0. PixelImage.colorSpaceOf switches on these codes.
 */
package app.chart;

import android.graphics.Bitmap;

class ConfigOrdinals {

    static final int[] configIndex = new int[Bitmap.Config.values().length];

    static {
        try {
            configIndex[Bitmap.Config.RGB_565.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            configIndex[Bitmap.Config.ARGB_4444.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            configIndex[Bitmap.Config.ARGB_8888.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            configIndex[Bitmap.Config.ALPHA_8.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
    }
}
