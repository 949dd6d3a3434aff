/*
 * Data for one icon spinner entry: a bitmap, a title and a subtitle.
 */
package com.ixlavik.lib.smartform;

import android.graphics.Bitmap;

public class SmartFormIconDetail {
    public Bitmap icon;
    public String title;
    public String subtitle;
}
