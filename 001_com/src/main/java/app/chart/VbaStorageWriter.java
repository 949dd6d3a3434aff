package app.chart;

import java.io.IOException;

/**
 * Writes a VBA project storage as a compound file.
 */
public class VbaStorageWriter {
    private StorageDirectory project;

    public VbaStorageWriter(StorageDirectory project) {
        this.project = project;
    }

    public void writeTo(DataStream output) throws IOException {
        new CompoundFile(project).save(output);
    }
}
