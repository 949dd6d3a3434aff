/*
 * Routes printer I/O by the printer's protocol. For "bluetooth" it uses the shared
 * PrinterApp.bluetooth instance; for any other protocol the calls do nothing and report success.
 * Failures store a localized message in Result for callers to show.
 */
package com.ixlavik.printer.cups.printer;

import com.ixlavik.easyprint.R;
import com.ixlavik.printer.PrinterApp;
import com.ixlavik.printer.cups.cups.CupsPrinterInfo;

public class PrinterComm {

    private CupsPrinterInfo printer;
    private BluetoothIO bluetooth;

    /**
     * Holds the message from the latest failure; successful calls do not clear it.
     */
    public String Result = "";

    public PrinterComm(CupsPrinterInfo prt) {
        printer = prt;
        bluetooth = PrinterApp.bluetooth;
    }

    /**
     * Enables the adapter before connecting to printer.host, which is passed to the Bluetooth
     * layer as the device address.
     */
    public boolean open() {

        if (printer.protocol.contentEquals("bluetooth")) {
            if (!bluetooth.SetEnable(true)) {
                Result = PrinterApp.getContext().getResources().getString(R.string.printer_bluetooth_enable_failed);
                return false;
            }

            if (!bluetooth.Open(printer.host)) {
                Result = PrinterApp.getContext().getResources().getString(R.string.printer_bluetooth_open_failed);
                return false;
            }
        }
        return true;
    }

    public void close() {
        if(printer.protocol.contentEquals("bluetooth"))
            bluetooth.Close();
    }

    public void flush() {
        if(printer.protocol.contentEquals("bluetooth"))
            bluetooth.Flush();
    }

    public boolean write(byte buffer[], int len) {
        if(printer.protocol.contentEquals("bluetooth")) {
            if (!bluetooth.Write(buffer, len)) {
                Result = PrinterApp.getContext().getResources().getString(R.string.printer_bluetooth_write_failed);
                return false;
            }
        }
        return true;
    }

    /**
     * For non-Bluetooth protocols this returns len without filling buffer, so callers see the full
     * requested count.
     */
    public int read(byte buffer[], int offset, int len, int timeout) {
        if(printer.protocol.contentEquals("bluetooth"))
            return (bluetooth.Read(buffer, offset, len, timeout));
        else
            return len;
    }
}
