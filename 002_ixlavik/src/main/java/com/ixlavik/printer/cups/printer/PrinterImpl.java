/*
 * Contract each printer backend fulfils; PrinterAPI both implements it and forwards every call to
 * one.
 */
package com.ixlavik.printer.cups.printer;

import android.graphics.Bitmap;

public interface PrinterImpl {

    String getResult();

    boolean getPrinterParam();

    boolean open();

    void close();

    boolean isOK();

    boolean printPage(Bitmap bitmap, int x_offset_src, int y_offset_src, int dp_vol, int paper_type);

}
