package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.DataStream;
import app.chart.StreamCopier;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Targets either an DataStream or an OutputStream. Stream output is buffered in memory and
 * copied out by finish.
 */
class DocumentSink {
    private DataStream box;
    private boolean closeStream;

    private OutputStream stream;

    DocumentSink(DataStream box, boolean closeStream) {
        this.box = box;
        this.closeStream = closeStream;
    }

    DocumentSink(OutputStream stream, boolean closeStream) {
        this.stream = stream;
        this.closeStream = closeStream;
    }

    /**
     * In stream mode every call creates a fresh buffer, so fetch it once and write only to that
     * one.
     */
    DataStream getBox() {
        if (stream != null) {
            this.box = new ByteArrayBuffer();
        }
        return box;
    }

    void finish()
            throws IOException {

        if (stream != null) {
            // Rewinds so the copy starts at the first buffered byte.
            box.seek(0L);
            StreamCopier.copy(box, stream);
            // The stream is closed only when closeStream is false.
            if (!closeStream) {
                stream.close();
            }
        } else if (!closeStream) {
            // closeStream true marks a target the caller owns. A false one is a part file that
            // DocumentPartWriter opened itself, so it is released here.
            box.close();
        }
    }
}
