package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteArrayBuffer;
import app.chart.CompoundFile;
import app.chart.StorageDirectory;

/**
 * An embedded OLE object kept as its compound storage, for example "_1234" of a binary document's
 * ObjectPool. The level inherited from LevelFormatter is the object id.
 */
class OleEmbeddingPart extends LevelFormatter {
    private final StorageDirectory storage;

    OleEmbeddingPart(int id, StorageDirectory storage) {
        this(storage);
        setLevel(id);
    }

    OleEmbeddingPart(StorageDirectory storage) {
        this.storage = storage;
    }

    /** An OLE object part always has the oleObject content type, whatever its ProgId. */
    @Override
    String format(String progId) {
        return "application/vnd.openxmlformats-officedocument.oleObject";
    }

    StorageDirectory getStorage() {
        return this.storage;
    }

    /** The storage saved as a compound file, positioned at its start. */
    ByteArrayBuffer getBox() throws IOException {
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        new CompoundFile(this.storage).save(buffer);
        buffer.seek(0);
        return buffer;
    }

    /** The OLE 1.0 "\u0003META" stream, or null. */
    ByteArrayBuffer getMetaStream() {
        return this.storage.getStream("\u0003META");
    }

    /** The "\u0003PIC" stream with the picture's size and scaling, or null. */
    ByteArrayBuffer getPresentationStream() {
        return this.storage.getStream("\u0003PIC");
    }
}
