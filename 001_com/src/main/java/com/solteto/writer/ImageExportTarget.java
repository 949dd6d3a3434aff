/*
 * Carries what an image export needs: the file name, the source shape element, an ownership flag,
 * and an optional stream that createStreamWriter wraps in a DocumentSink together with its close
 * flag.
 */
package com.solteto.writer;

import java.io.OutputStream;

public class ImageExportTarget {
    private String fileName;
    private ShapeElement document;
    private boolean ownsStream;
    private OutputStream stream;
    private boolean closeStream;

    ImageExportTarget(ShapeElement document, boolean ownsStream, String fileName) {
        this.document = document;
        this.ownsStream = ownsStream;
        this.fileName = fileName;
    }

    public String getFileName() { return fileName; }

    boolean hasStream() { return stream != null; }

    DocumentSink createStreamWriter()
    {
        return new DocumentSink(stream, closeStream);
    }
}
