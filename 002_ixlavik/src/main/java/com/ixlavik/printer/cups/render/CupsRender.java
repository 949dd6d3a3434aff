/*
 * Base type for document renderers: Open fills the public name, page count and page size fields,
 * and the render methods return page bitmaps fitted within given limits.
 */
package com.ixlavik.printer.cups.render;

import android.graphics.Bitmap;

public abstract class CupsRender {
    public String filename;
    public int pageCount;
    public int pageWidthMils;
    public int pageHeightMils;

    public abstract boolean Open(String filename);
    public abstract void Close();
    public abstract Bitmap renderToScreen(int Page, int maxWidth, int maxHeight);

    public abstract Bitmap renderToPrinter(int page, int maxWidth, int maxHeight);
}
