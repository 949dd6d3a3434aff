package app.chart;

import java.io.IOException;

/**
 * Writes text to a stream in one encoding; lines end with CR LF. Text goes to the stream at once,
 * except for a writer made with a buffer size, which holds its bytes until flush or close (and
 * hands them out through getBuffer). An explicit encoding writes its preamble at the start of an
 * empty stream.
 */
public class PsWriter {
    private static final String NEW_LINE = "\r\n";
    private final DataStream stream;
    private final TextEncoding encoding;
    private final boolean ownsStream;
    private ByteArrayBuffer pending;

    public PsWriter(DataStream stream) {
        this(stream, TextEncoding.getUtf8Encoding(), false, false);
    }

    public PsWriter(DataStream stream, TextEncoding encoding) {
        this(stream, encoding, true, false);
    }

    public PsWriter(DataStream stream, TextEncoding encoding, int bufferSize) {
        this(stream, encoding, true, false);
        this.pending = new ByteArrayBuffer(bufferSize);
    }

    /** Creates or truncates the file at path and writes UTF-8 text to it. */
    public PsWriter(String path) {
        this(new OutputFile(path, 2), TextEncoding.getUtf8Encoding(), false, true);
    }

    private PsWriter(DataStream stream, TextEncoding encoding, boolean preamble, boolean ownsStream) {
        this.stream = stream;
        this.encoding = encoding;
        this.ownsStream = ownsStream;
        if (preamble && stream.getPosition() == 0 && stream.getLength() == 0) {
            byte[] bom = encoding.getPreamble();
            if (bom != null && bom.length > 0) {
                try {
                    stream.write(bom, 0, bom.length);
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
    }

    private void put(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        byte[] bytes = encoding.getBytes(text);
        if (pending != null) {
            pending.write(bytes, 0, bytes.length);
        } else {
            stream.write(bytes, 0, bytes.length);
        }
    }

    public void write(String text) throws IOException {
        put(text);
    }



    public void writeChar(char ch) throws IOException {
        put(String.valueOf(ch));
    }

    public void write(char[] chars, int offset, int count) throws IOException {
        put(new String(chars, offset, count));
    }

    /** Writes format with {0}, {1}... replaced by args. */
    public void write(String format, Object... args) throws IOException {
        put(StringUtils.format(format, args));
    }


    public void writeLine() throws IOException {
        put(NEW_LINE);
    }


    public void writeLine(String text) throws IOException {
        put(text);
        put(NEW_LINE);
    }

    public void writeLine(char[] chars, int offset, int count) throws IOException {
        put(new String(chars, offset, count));
        put(NEW_LINE);
    }

    public void writeLineFormatted(String format, Object... args) throws IOException {
        put(StringUtils.format(format, args));
        put(NEW_LINE);
    }

    /** The bytes held since the last flush (empty when the writer does not buffer). */
    public byte[] getBuffer() {
        return pending == null ? new byte[0] : pending.toByteArray();
    }

    public void flush() throws IOException {
        if (pending != null && pending.size() > 0) {
            byte[] bytes = pending.toByteArray();
            stream.write(bytes, 0, bytes.length);
            pending.reset();
        }
        stream.flush();
    }

    public void close() throws IOException {
        flush();
        if (ownsStream) {
            stream.close();
        }
    }
}
