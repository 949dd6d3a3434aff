/*
 * Callback that receives the list of printers a scan detected.
 */
package com.ixlavik.printer.scan;

import com.ixlavik.printer.cups.cups.CupsPrinterInfo;

import java.util.List;

public interface PrinterUpdater {
    void getDetectedPrinter(List<CupsPrinterInfo> newPrinters);
}
