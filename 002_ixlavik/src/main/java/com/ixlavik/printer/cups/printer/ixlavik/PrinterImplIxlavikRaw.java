/*
 * Drives a raster printer over PrinterComm: getPrinterParam queries the device's parameter string
 * and fills the shared CupsPrinterInfo, and printPage then uses those resolution, width and margin
 * fields to turn a Bitmap into 1-bit raster rows. Each page becomes one buffer of row records plus
 * a closing 7-byte record, optionally passed through GZIPFrame.codec, and is written in a single
 * call. getPrinterParam must therefore succeed before printPage gives sensible output. Result
 * holds the last error text for getResult.
 */
package com.ixlavik.printer.cups.printer.ixlavik;

import android.graphics.Bitmap;
import android.util.Log;

import com.ixlavik.easyprint.R;
import com.ixlavik.printer.PrinterApp;
import com.ixlavik.printer.cups.cups.CupsPaperInfo;
import com.ixlavik.printer.cups.cups.CupsPrinterInfo;
import com.ixlavik.printer.cups.printer.PrinterComm;
import com.ixlavik.printer.cups.printer.PrinterImpl;

import java.nio.IntBuffer;
import java.util.Arrays;

public class PrinterImplIxlavikRaw implements PrinterImpl {
    private PrinterComm printerComm;
    private CupsPrinterInfo printer;
    /**
     * Text of the last failure, returned by getResult.
     */
    private String Result = "";

    public PrinterImplIxlavikRaw(CupsPrinterInfo pPrinter) {
        printer = pPrinter;
        printerComm = new PrinterComm(pPrinter);
    }

    @Override
    public String getResult() {
        return Result;
    }

    @Override
    public boolean getPrinterParam() {
        boolean Ok = false;
        String param;

        if (printerComm.open()) {
            // Preset so that an early return on an empty reply leaves this message in Result.
            Result = PrinterApp.getContext().getString(R.string.printer_printer_invalid);

            IxlavikRegKey reg = new IxlavikRegKey(printerComm);
            printerComm.close();
            param = reg.ReadString("PRINTER_PARAM");
            Log.e("", "param:" + param);
            // An empty reply means the read failed or the device returned nothing, so no fields
            // are changed.
            if (param.length() == 0)
                return false;
            printer.manufacture = getAttrString(param, "MFG");
            printer.modelname = getAttrString(param, "MDL");
            printer.cmdSet = getAttrString(param, "CMD");
            printer.supportZIP = getAttrInteger(param, "GZIP");
            printer.dpiX = getAttrInteger(param, "DPIX");
            printer.dpiY = getAttrInteger(param, "DPIY");
            printer.paperWidthMM = getAttrInteger(param, "PAPER_W");
            printer.paperHeightMM = getAttrInteger(param, "PAPER_H");
            printer.marginLeftDots = getAttrInteger(param, "MARGIN_L");
            printer.marginTopDots = getAttrInteger(param, "MARGIN_T");
            printer.marginRightDots = getAttrInteger(param, "MARGIN_R");
            printer.marginBottomDots = getAttrInteger(param, "MARGIN_B");
            printer.verticalOffset = getAttrInteger(param, "V_OFFSET");

            CupsPaperInfo paper = new CupsPaperInfo();
            paper.pageWidthMM = printer.paperWidthMM;
            paper.pageHeightMM = printer.paperHeightMM;

            // Very long (continuous) paper: fall back to an A-series aspect ratio
            if (paper.pageHeightMM > paper.pageWidthMM * 4)
                paper.pageHeightMM = (int) (printer.paperWidthMM * 1.414);
            // Each call appends another paper entry to printer.papers.
            printer.papers.add(paper);

            Result = "not valid printer";
            // Both resolutions must parse as non-zero; missing or non-numeric values come back as
            // 0 and fail this check.
            if (printer.dpiX != 0 && printer.dpiY != 0)
                Ok = true;
        }
        return Ok;
    }

    @Override
    public boolean open() {
        boolean ok = printerComm.open();
        if (!ok)
            Result = printerComm.Result;
        return ok;
    }

    @Override
    public void close() {
        printerComm.close();
    }

    @Override
    public boolean isOK() {
        return true;
    }

    @Override
    public boolean printPage(Bitmap pBitmap, int pWidthMils, int pHeightMils, int pEndingMils, int CutType) {
        int width = pBitmap.getWidth();
        int height = pBitmap.getHeight();
        int Left = printer.marginLeftDots;
        int Top;

        int i, j, k, m;
        int x;
        int y;
        int wi, hi, wb;
        int[] pixels;

        Top = printer.verticalOffset;

        // The bitmap is shifted by pWidthMils dots across and pHeightMils rows down, so the area
        // to cover grows by that amount.
        wi = width + pWidthMils;

        hi = height + pHeightMils;

        // printable width in dots, rounded
        i = (printer.paperWidthMM * printer.dpiX * 10 + 253) / 254;
        if (wi > i)
            wi = i;
        wb = (wi + 7) / 8;

        pixels = new int[width * height];
        pBitmap.copyPixelsToBuffer(IntBuffer.wrap(pixels));
        // Room for every row up to pEndingMils, each a 4-byte header plus wb data bytes, and the
        // 7-byte closing record.
        byte[] ByteRasterData = new byte[(wb + 4) * (pEndingMils) + 7];
        byte[] temp_bytes = new byte[wb + 4];
        i = 0;

        int bottomBlankLine = (Top * 0);

        // Rows run from the vertical offset to pEndingMils; rows outside the bitmap are emitted
        // all white.
        for (y = Top; y < pEndingMils - bottomBlankLine; y++) {
            Arrays.fill(temp_bytes, (byte) 0);
            temp_bytes[0] = (byte) 31;
            temp_bytes[1] = (byte) 16;
            // The row header carries the data byte count wb as little-endian.
            temp_bytes[2] = (byte) (wb % 256);
            temp_bytes[3] = (byte) (wb / 256);
            for (x = Left; x < Left + wi; x++) {
                m = 255;
                j = x - pWidthMils;
                k = y - pHeightMils;
                // Positions outside the bitmap keep m at 255 and stay unprinted.
                if (j >= 0 && j < width && k >= 0 && k < height) {
                    int c = pixels[k * width + j];

                    int r = (c >> 16) & 255;
                    int g = (c >> 8) & 255;
                    int b = (c >> 0) & 255;

                    // Weighted grey with rounding; bits 16-23, 8-15 and 0-7 are weighted 30, 59
                    // and 11 percent.
                    int grey = (((r) * 30 + (g) * 59 + (b) * 11 + 50) / 100);

                    if (grey < 128)
                        m = (grey);
                }
                if (m < 128)
                    temp_bytes[4 + (x - Left) / 8] |= (1 << (7 - (x - Left) % 8));
            }
            System.arraycopy(temp_bytes, 0, ByteRasterData, i, wb + 4);
            i += wb + 4;
        }

        int nTopBottomMils = 0;
        k = Top + nTopBottomMils;
        // With no cut the closing record carries the top offset; with any cut it carries the page
        // end row.
        if (CutType != 0)
            k = pEndingMils;
        Arrays.fill(temp_bytes, (byte) 0);
        temp_bytes[0] = (byte) 31;
        temp_bytes[1] = (byte) 32;
        temp_bytes[2] = (byte) 3;
        temp_bytes[3] = (byte) 0;
        // Cut types 0 to 3 map to codes 0, 3, 2 and 4; any other value leaves the code at 0.
        if (CutType == 0)
            temp_bytes[4] = (byte) 0;
        else if (CutType == 1)
            temp_bytes[4] = (byte) 3;
        else if (CutType == 2)
            temp_bytes[4] = (byte) 2;
        else if (CutType == 3)
            temp_bytes[4] = (byte) 4;
        temp_bytes[5] = (byte) (k % 256);
        temp_bytes[6] = (byte) (k / 256);
        System.arraycopy(temp_bytes, 0, ByteRasterData, i, 7);
        i += 7;

        byte[] buf = ByteRasterData;
        int bufLen = i;

        // Compression is used only when the printer reported GZIP:1.
        if (printer.supportZIP == 1) {
            buf = GZIPFrame.codec(ByteRasterData, i);
            bufLen = buf.length;
        }
        boolean rc = printerComm.write(buf, bufLen);
        return rc;
    }

    /**
     * Parameters are "NAME:value;" pairs; "MFG:X;DPIX:203;" splits on "DPIX:" into "MFG:X;" and
     * "203;", giving 203. A missing name yields "".
     */
    private String getAttrString(String s, String attr) {
        String[] sattr = s.split(attr + ":");
        if (sattr.length < 2)
            return "";
        String[] sv = sattr[1].split(";");
        return sv[0];
    }

    /**
     * Null, empty or non-numeric text all give 0, so callers cannot tell a zero from an absent
     * value.
     */
    private int getInt(String v) {
        int r = 0;
        if (v == null || v.length() == 0)
            return r;
        try {
            r = Integer.parseInt(v);
        } catch (Exception e) {
        }
        return r;
    }

    private int getAttrInteger(String s, String attr) {
        String[] sattr = s.split(attr + ":");
        if (sattr.length < 2)
            return 0;
        String[] sv = sattr[1].split(";");
        int r = getInt(sv[0]);
        return r;
    }
}
