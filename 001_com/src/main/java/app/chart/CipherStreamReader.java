/*
 * Decrypts bytes from a buffer by wrapping it in a CipherInputStream, and reads until the
 * requested count is filled or the stream ends.
 */
package app.chart;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class CipherStreamReader {
    private Cipher cipher;
    private CipherInputStream stream;
    private int bufferSize;

    public CipherStreamReader(ByteArrayBuffer buffer, Cipher cipher, int bufferSize) {
        this.cipher = cipher;
        this.bufferSize = bufferSize;
        stream = new CipherInputStream(new DataStreamInput(buffer), cipher);
    }

    public int read(byte[] buffer, int offset, int count) {
        int result = -1;
        int total = 0;
        int remain = count;
        int index = offset;
        try {
            // One stream read may return fewer bytes than asked, so reading repeats; e.g. count 10
            // over 4 remaining bytes reads 4, then hits the end and returns 4.
            while (total != -1 && remain != 0) {
                total = stream.read(buffer, index, remain);
                if (total == -1)
                    break;
                remain -= total;
                index += total;
            }
            // -1 only when the stream ended before anything was read
            result = (total == -1 && remain == count) ? -1 : (count - remain);
        } catch (Exception ex) {
        }

        // An exception leaves result at -1, even when some bytes were already copied into buffer.
        return result;
    }


    public void close() {
        try {
            if (stream != null)
                stream.close();
        } catch (Exception ex) {
        }
    }
}
