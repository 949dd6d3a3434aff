/*
 * Front for a PrinterImpl chosen by the printer's command set; each interface method forwards to
 * that implementation. The constructor picks one only for a known command set, and detectPrinter
 * always installs the raw implementation and queries its parameters.
 */
package com.ixlavik.printer.cups.printer;

import android.graphics.Bitmap;

import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.printer.ixlavik.PrinterImplIxlavikRaw;

public class PrinterAPI implements PrinterImpl  {

    private CupsPrinterInfo printer;
    private PrinterImpl printerImpl;

    public PrinterAPI(CupsPrinterInfo prt) {
        printer = prt;

        // Only "IXLAVIK_RAW" selects an implementation; otherwise printerImpl stays null until
        // detectPrinter runs.
        if(printer.cmdSet != null) {
            if (printer.cmdSet.contentEquals("IXLAVIK_RAW"))
                printerImpl = new PrinterImplIxlavikRaw(printer);
        }
    }

    /**
     * Replaces any earlier implementation even when the query fails; the return value is the
     * result of the parameter query.
     */
    public boolean detectPrinter() {
        printerImpl = new PrinterImplIxlavikRaw(printer);
        return printerImpl.getPrinterParam();
    }

    /**
     * Each forwarding method throws NullPointerException while printerImpl is unset.
     */
    @Override
    public String getResult() {
        return printerImpl.getResult();
    }

    @Override
    public boolean getPrinterParam() {
        return printerImpl.getPrinterParam();
    }

    @Override
    public boolean open() {
        return printerImpl.open();
    }

    @Override
    public void close() {
        printerImpl.close();
    }

    @Override
    public boolean isOK() {
        return printerImpl.isOK();
    }

    @Override
    public boolean printPage(Bitmap bitmap, int x_offset_src, int y_offset_src, int dp_vol, int paper_type) {
        return printerImpl.printPage(bitmap, x_offset_src, y_offset_src, dp_vol, paper_type);
    }
}
