package app.chart;

import java.io.IOException;

/** An embedded object's compound file: its root class id, and the file written out again. */
public class ClassIdStore {
    private final StorageDirectory root;

    public ClassIdStore(DataStream data) throws IOException {
        this.root = new StorageReader(data).read();
    }

    public BlipHeader getClassId() {
        return root.getClsid();
    }

    public StorageDirectory getRoot() {
        return root;
    }

    public void writeTo(DataStream output) throws IOException {
        new CompoundFile(root).save(output);
    }
}
