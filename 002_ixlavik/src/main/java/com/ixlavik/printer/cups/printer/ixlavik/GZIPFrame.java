package com.ixlavik.printer.cups.printer.ixlavik;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Packs a raster stream for printers that report GZIP:1. The frame is inferred, not documented:
 * it follows the protocol's other commands (1F, a command byte, the length low byte first, the
 * data), with a four-byte length because compressed pages may pass 64 KB:
 * 1F 5A, length of the GZIP data (4 bytes, low byte first), the data as java.util.zip writes it.
 */
public class GZIPFrame {

    public static byte[] codec(byte[] data, int len) {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(data, 0, len);
            gzip.close();
        } catch (IOException e) {
            // a ByteArrayOutputStream does not throw
            throw new IllegalStateException(e);
        }
        int n = zipped.size();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(n + 6);
        frame.write(31);
        frame.write('Z');
        for (int i = 0; i < 4; i++)
            frame.write(n >> (8 * i));
        frame.write(zipped.toByteArray(), 0, n);
        return frame.toByteArray();
    }
}
