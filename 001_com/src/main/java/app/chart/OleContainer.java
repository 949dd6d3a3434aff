package app.chart;

import java.io.IOException;

/**
 * A package part stored as a compound file. Its content is the stream the compound file holds.
 */
public class OleContainer {
    private final StorageDirectory root;

    public OleContainer(DataStream data) throws IOException {
        this.root = new StorageReader(data).read();
    }

    /** True when the stream starts with the compound file signature; the position is kept. */
    public static boolean isOleStream(DataStream data) {
        long position = data.getPosition();
        byte[] head = new byte[8];
        int count = data.read(head, 0, head.length);
        data.setPosition(position);
        return StorageReader.detect(head, count);
    }

    /** The first stream of the root storage, in name order, read from its start. */
    public DataStream getContent() throws IOException {
        for (Object name : root.keyCollection()) {
            ByteArrayBuffer stream = root.getStream((String) name);
            if (stream != null) {
                stream.setPosition(0L);
                return stream;
            }
        }
        throw new IOException("The compound file holds no stream.");
    }
}
