/*
 * Loads three bundled binary resources on first request and caches each in a static field, so
 * later calls return the same array without reading the resource again. Each getter uses
 * double-checked locking: a volatile read outside the lock, then a second null check under a lock
 * that belongs to that resource alone. Threads racing on first use therefore load a resource once,
 * and loading one resource never blocks another. Two resources are cached exactly as read, while
 * the viewer resource is inflated and trimmed first. If loading throws, the field stays null and
 * the next call tries again.
 */
package app.chart;

import java.io.IOException;

class FontResolver {
    /**
     * Volatile, so a thread that sees a non-null array in the unlocked check also sees its fully
     * filled contents.
     */
    private static volatile byte[] viewerSwfBytes;
    private static volatile byte[] pageAbcBytes;
    private static volatile byte[] documentDescriptorAbcBytes;
    private static Object viewerLock = new Object();
    private static Object pageAbcLock = new Object();
    private static Object documentDescriptorLock = new Object();

    public static byte[] getViewerSwfBytes() throws IOException {
        if (viewerSwfBytes == null) {
            synchronized (viewerLock) {
                if (viewerSwfBytes == null) {
                    DataStream source = PlatformUtil.loadResource("Aspose.Resources.Viewer.swf");

                    try {
                        ByteArrayBuffer buffer = new ByteArrayBuffer();
                        try {
                            ByteWriter writer = new ByteWriter(buffer);
                            try {
                                // The first 8 bytes are copied through as read; only the bytes
                                // after them are passed to inflateBytes.
                                byte[] header = new byte[8];
                                source.read(header, 0, header.length);
                                writer.writeBytes(header);
                                byte[] compressedBody = Strings.readBytes(source, (int) (source.length() - header.length));
                                writer.writeBytes(Compression.inflateBytes(compressedBody, 0, 1));
                                // The cached slice starts at offset 38 and is total minus 42 bytes
                                // long, so it drops the first 38 bytes and the last 4 of header
                                // plus inflated data. For a 1000-byte inflated body the buffer
                                // holds 1008 bytes and 966 are kept, offsets 38 to 1003.
                                writer.getOutput().seek(38);
                                viewerSwfBytes = Strings.readBytes(buffer, (int) (buffer.length() - header.length - 34));
                            } finally {
                                if (writer != null) {
                                    writer.flush();
                                }
                            }
                        } finally {
                            if (buffer != null) {
                                buffer.close();
                            }
                        }
                    } finally {
                        if (source != null) {
                            source.close();
                        }
                    }
                }
            }
        }
        // Every caller receives this one shared array, so writing into it changes what every later
        // caller gets.
        return viewerSwfBytes;
    }

    public static byte[] getPageAbcBytes() throws IOException {
        if (pageAbcBytes == null) {
            synchronized (pageAbcLock) {
                if (pageAbcBytes == null) {
                    DataStream source = PlatformUtil.loadResource("Aspose.Resources.PageAbcData.bin");
                    try {
                        pageAbcBytes = Strings.readAll(source);
                    } finally {
                        if (source != null) {
                            source.close();
                        }
                    }
                }
            }
        }
        return pageAbcBytes;
    }

    public static byte[] getDocumentDescriptorAbcBytes() throws IOException {
        if (documentDescriptorAbcBytes == null) {
            synchronized (documentDescriptorLock) {
                if (documentDescriptorAbcBytes == null) {
                    DataStream source = PlatformUtil.loadResource("Aspose.Resources.DocumentDescriptorAbcData.bin");
                    try {
                        documentDescriptorAbcBytes = Strings.readAll(source);
                    } finally {
                        if (source != null) {
                            source.close();
                        }
                    }
                }
            }
        }
        return documentDescriptorAbcBytes;
    }
}
