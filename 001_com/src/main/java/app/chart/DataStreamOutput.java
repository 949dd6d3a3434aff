/*
 * Lets java.io writers fill a DataStream; every call forwards straight to the wrapped stream.
 */
package app.chart;

import java.io.IOException;
import java.io.OutputStream;

/** Writes to a DataStream at its position as an OutputStream. */
public class DataStreamOutput extends OutputStream {
    private final DataStream stream;

    public DataStreamOutput(DataStream stream) {
        this.stream = stream;
    }

    @Override
    public void write(int b) throws IOException {
        // The cast keeps only the low eight bits of b, as OutputStream requires.
        stream.write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        stream.write(buffer, offset, count);
    }

    @Override
    public void flush() {
        // For a stream that does not override flush, this does nothing.
        stream.flush();
    }

    @Override
    public void close() {
        // Closing this closes the wrapped stream too.
        stream.close();
    }
}
