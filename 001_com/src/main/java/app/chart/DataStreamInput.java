/*
 * Lets java.io readers consume a DataStream; each read moves the wrapped stream's position
 * forward.
 */
package app.chart;

import java.io.IOException;
import java.io.InputStream;

/** Reads a DataStream from its position on as an InputStream. */
public class DataStreamInput extends InputStream {
    private final DataStream stream;

    public DataStreamInput(DataStream stream) {
        this.stream = stream;
    }

    @Override
    public int read() {
        return stream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // InputStream must return 0 for a zero count, even at the end.
        if (count == 0) {
            return 0;
        }
        int n = stream.read(buffer, offset, count);
        // DataStream reports the end as 0, InputStream as -1.
        return n <= 0 ? -1 : n;
    }

    @Override
    public void close() throws IOException {
        // Closing this closes the wrapped stream too.
        stream.close();
    }
}
