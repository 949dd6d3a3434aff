/*
 * Wraps a RandomAccessFile as a DataStream and turns the numeric mode and access codes into checks
 * on whether the file exists, a truncate or a seek to the end, all done when the stream is opened.
 * Most checked IOExceptions are rethrown as UncheckedIOException; write lets them pass.
 */
package app.chart;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * A stream over a file. mode: 1 create new, 2 create (truncate), 3 open, 4 open or create,
 * 5 truncate, 6 append. access: 1 read, 2 write, 3 read and write.
 */
public class OutputFile extends DataStream {
    private final RandomAccessFile file;

    public OutputFile(String path, int mode) {
        // Append (mode 6) defaults to access 2 and every other mode to 3; both open the file "rw",
        // since only access 1 selects "r".
        this(path, mode, mode == 6 ? 2 : 3);
    }

    public OutputFile(String path, int mode, int access) {
        File f = new File(path);
        try {
            if (mode == 1 && f.exists()) {
                throw new IOException("The file '" + path + "' already exists.");
            }
            // && binds tighter than ||, so append needs an existing file only with read access;
            // with write access it falls through and the file is created.
            if ((mode == 3 || mode == 5 || mode == 6 && access == 1) && !f.exists()) {
                throw new FileNotFoundException("Could not find file '" + path + "'.");
            }
            // Opening "rw" creates a missing file, which is what modes 2, 4 and 6 rely on.
            file = new RandomAccessFile(f, access == 1 ? "r" : "rw");
            if (mode == 2 || mode == 5) {
                file.setLength(0);
            } else if (mode == 6) {
                file.seek(file.length());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long getLength() {
        try {
            return file.length();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long getPosition() {
        try {
            return file.getFilePointer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void setPosition(long position) {
        try {
            file.seek(position);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void setLength(long length) {
        try {
            file.setLength(length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        try {
            int n = file.read(buffer, offset, count);
            // End of file gives 0 instead of -1, so callers see a short read rather than a
            // negative count.
            return n < 0 ? 0 : n;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        file.write(buffer, offset, count);
    }

    @Override
    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
