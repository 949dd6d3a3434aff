package app.chart;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads text from a stream, from its position on. A byte order mark at the start picks UTF-8 or
 * UTF-16 and is skipped; otherwise the given encoding (UTF-8 by default) is used.
 */
public class MathWriter extends TextReader {
    private final DataStream stream;
    private final Charset charset;
    private Reader reader;
    private int peeked = -2;

    public MathWriter(DataStream stream) {
        this(stream, null);
    }

    public MathWriter(DataStream stream, TextEncoding encoding) {
        this.stream = stream;
        this.charset = encoding == null ? StandardCharsets.UTF_8 : encoding.getCharset();
    }

    public DataStream getStream() {
        return stream;
    }

    private Reader reader() {
        if (reader == null) {
            long start = stream.getPosition();
            byte[] bom = new byte[3];
            int n = stream.read(bom, 0, 3);
            Charset cs = charset;
            int skip = 0;
            if (n >= 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
                cs = StandardCharsets.UTF_8;
                skip = 3;
            } else if (n >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
                cs = StandardCharsets.UTF_16LE;
                skip = 2;
            } else if (n >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
                cs = StandardCharsets.UTF_16BE;
                skip = 2;
            }
            stream.setPosition(start + skip);
            reader = new InputStreamReader(new DataStreamInput(stream), cs);
        }
        return reader;
    }

    @Override
    public int peek() {
        if (peeked == -2) {
            peeked = readChar();
        }
        return peeked;
    }

    @Override
    public int read() {
        if (peeked != -2) {
            int c = peeked;
            peeked = -2;
            return c;
        }
        return readChar();
    }

    private int readChar() {
        try {
            return reader().read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected void doClose(boolean closeStream) {
        if (closeStream) {
            stream.close();
        }
    }

    /** The rest of the text. */
    public String readText() {
        return readAll();
    }

    public String toText() {
        return readAll();
    }

    /** The next run of characters between white space, or null at the end. */
    public String nextToken() {
        int c = read();
        while (c != -1 && Character.isWhitespace(c)) {
            c = read();
        }
        if (c == -1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        while (c != -1 && !Character.isWhitespace(c)) {
            sb.append((char) c);
            c = read();
        }
        return sb.toString();
    }

    /**
     * The text of the "mimetype" entry of the zip package in the stream, or "" when there is
     * none. The stream is read from its start and left where it was.
     */
    public String readMimeType() {
        long position = stream.getPosition();
        try {
            stream.setPosition(0);
            ZipInputStream zip = new ZipInputStream(new DataStreamInput(stream));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("mimetype".equals(entry.getName())) {
                    StringBuilder sb = new StringBuilder();
                    byte[] buf = new byte[256];
                    int n;
                    while ((n = zip.read(buf)) > 0) {
                        sb.append(new String(buf, 0, n, StandardCharsets.US_ASCII));
                    }
                    return sb.toString().trim();
                }
            }
            return "";
        } catch (IOException e) {
            return "";
        } finally {
            stream.setPosition(position);
        }
    }
}
