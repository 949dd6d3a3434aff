package app.chart;

import java.io.IOException;

/**
 * Reads a VBA project part (a compound file) into its root storage.
 */
public class VbaProjectReader {
    private DataStream input;

    public VbaProjectReader(DataStream input) {
        this.input = input;
    }

    public StorageDirectory read() throws IOException {
        return new StorageReader(input).read();
    }
}
