/*
 * Copies bytes from an input to an output in 8 KB blocks; the DataStream overloads wrap their
 * arguments in stream adapters and share one loop. copy does not close either stream.
 */
package app.chart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/** Copies what is left of a source, from its position to its end, to a target. */
public final class StreamCopier {
    private StreamCopier() {
    }

    public static void copy(InputStream input, OutputStream output) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            // read returns -1 at the end, which ends the loop; an IOException is rethrown
            // unchecked, so callers see no checked exception.
            while ((n = input.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void copy(InputStream input, DataStream output) {
        copy(input, new DataStreamOutput(output));
    }

    public static void copy(DataStream input, OutputStream output) {
        copy(new DataStreamInput(input), output);
    }

    public static void copy(DataStream input, DataStream output) {
        copy(new DataStreamInput(input), new DataStreamOutput(output));
    }
}
