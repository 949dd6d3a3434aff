/*
 * Reads named values from the printer through a PrinterComm by sending one request and reading
 * back one framed reply. ReadU32 and ReadString build the same request layout, differing in one
 * flag byte, and pass it to SendReq. SendReq reads a 3-byte header, then exactly the payload
 * length the header announces.
 */
package com.ixlavik.printer.cups.printer.ixlavik;

import com.ixlavik.printer.cups.printer.PrinterComm;

public class IxlavikRegKey {

    private PrinterComm printerComm;

    public IxlavikRegKey(PrinterComm printerComm) {
        this.printerComm = printerComm;
    }

    // Sends a request and reads a response with a 3-byte header (type, length low, length high)
    private int SendReq(byte[] req, int reqLen, byte[] rsp, int timeout) {
        int rc = 0;

        printerComm.flush();
        printerComm.write(req, reqLen);

        // Reads only the 3-byte header first, because bytes 1 and 2 give the little-endian payload
        // length needed for the second read.
        rc = printerComm.read(rsp, 0, 3, timeout);

        if (rc >= 3) {
            int len = rsp[1] & 0xFF;
            len += (rsp[2] & 0xFF) * 256;
            // Payloads that cannot fit after the header in rsp are rejected with 0 rather than
            // overrunning the buffer.
            if (len > rsp.length - 3)
                return 0;
            rc = printerComm.read(rsp, 3, len, timeout);
            // On a full read the result is the whole frame size; a short read returns the raw byte
            // count, which callers treat as a mismatch.
            if (rc >= len)
                rc = len + 3;
        }
        return rc;
    }

    public int ReadU32(String reg, int err_value) {
        int l = reg.getBytes().length;
        int len;
        int result = err_value;
        int rsp_len;
        byte[] req = new byte[l + 6 + 1];
        byte[] rsp = new byte[256];

        req[0] = (byte) 31;
        req[1] = 'R';

        // Length covers the two bytes at 4 and 5, the name and its NUL terminator; for "DPIX" l is
        // 4, so len is 7 and req is 11 bytes.
        len = l + 2 + 1;

        req[2] = (byte) (len);
        req[3] = 0;
        req[4] = (byte) (32);
        req[5] = 0;
        System.arraycopy(reg.getBytes(), 0, req, 6, l);
        req[l + 6] = 0;

        rsp_len = SendReq(req, l + 6 + 1, rsp, 3000);
        // A valid reply is exactly 7 bytes, a 3-byte header plus a 4-byte little-endian value;
        // bytes 3..6 of 0x2C,0x01,0,0 give 300.
        if (rsp_len != 0 && rsp_len == 7 && rsp[0] == 32) {

            result = (int) ((((long) (rsp[6] & 0xFF)) << 24) + (((long) (rsp[5] & 0xFF)) << 16)
                    + (((long) (rsp[4] & 0xFF)) << 8) + (rsp[3] & 0xFF));
        }
        return result;
    }

    public String ReadString(String reg) {
        String result = "";
        int l = reg.getBytes().length;
        int len;
        int rsp_len;
        byte[] req = new byte[l + 6 + 1];
        byte[] rsp = new byte[256];

        req[0] = (byte) 31;
        req[1] = 'R';

        len = l + 2 + 1;

        req[2] = (byte) (len);
        req[3] = 0;
        req[4] = (byte) (32);
        req[5] = 1;
        System.arraycopy(reg.getBytes(), 0, req, 6, l);
        req[l + 6] = 0;
        rsp_len = SendReq(req, l + 6 + 1, rsp, 300);
        if (rsp_len == 0)
            return result;
        if (rsp[0] != 32)
            return result;
        len = rsp[1] & 0xFF;
        len += (rsp[2] & 0xFF) * 256;
        // Rejects replies whose read length disagrees with the header, so a truncated read yields
        // an empty string.
        if (rsp_len != len + 3)
            return result;
        byte[] r = new byte[len];
        System.arraycopy(rsp, 3, r, 0, len);
        // Decoded with the platform default charset; the payload can be at most 253 bytes because
        // rsp holds 256.
        result += new String(r);
        return result;
    }


}
