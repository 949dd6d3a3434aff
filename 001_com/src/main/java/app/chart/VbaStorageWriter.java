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
        CompoundFile file = new CompoundFile(project.getClsid());
        for (int i = 0; i < project.size(); i++)
            file.getRoot().put(project.keyAt(i), project.valueAt(i));
        file.save(output);
    }
}
