package app.chart;

import java.io.IOException;

/**
 * A seekable stream of bytes, the base of the in-memory ByteArrayBuffer and of the file and filter
 * streams. Positions and lengths are longs. A seek origin is 0 for the start, 1 for the current
 * position and 2 for the end.
 */
public abstract class DataStream {

    public abstract long getLength();

    public abstract long getPosition();

    public abstract void setPosition(long position);

    /**
     * Reads up to count bytes into buffer at offset and returns how many were read, 0 at the end.
     */
    public abstract int read(byte[] buffer, int offset, int count);

    public abstract void write(byte[] buffer, int offset, int count) throws IOException;

    /**
     * Moves to offset from origin and returns the new position. A position before the start
     * throws IllegalArgumentException.
     */
    public long seek(long offset, int origin) {
        long target;
        if (origin == 1) {
            target = getPosition() + offset;
        } else if (origin == 2) {
            target = getLength() + offset;
        } else {
            target = offset;
        }
        if (target < 0) {
            throw new IllegalArgumentException("An attempt was made to move the position before the beginning of the stream.");
        }
        setPosition(target);
        return target;
    }

    /**
     * Nothing is buffered here; streams that buffer writes override this.
     */
    public void flush() {
    }

    /**
     * Nothing is held here; streams over files or other streams override this.
     */
    public void close() {
    }

    public void seek(long position) {
        setPosition(position);
    }

    public void seekTo(long position) {
        setPosition(position);
    }

    public long seekTo(long offset, int origin) {
        return seek(offset, origin);
    }

    public void setCount(long position) {
        setPosition(position);
    }

    public void rewind(long position) {
        setPosition(position);
    }

    /**
     * The writers move to a saved position with this before patching a length, then back.
     */
    public void writeLong(long position) {
        setPosition(position);
    }

    public long copyRange(long offset, int origin) {
        return seek(offset, origin);
    }

    public long writeIntAt(long offset, int origin) {
        return seek(offset, origin);
    }

    public long position() {
        return getPosition();
    }

    public void writeByte(byte value) throws IOException {
        write(new byte[] {value}, 0, 1);
    }

    public long length() {
        return getLength();
    }

    public long getSize() {
        return getLength();
    }

    public long getLimit() {
        return getLength();
    }

    /**
     * Only streams whose length can change override this; the others refuse.
     */
    public void setLength(long length) {
        throw new UnsupportedOperationException("The stream does not support setting its length.");
    }

    public long getCapacity() {
        return getLength();
    }

    /**
     * Extends the stream to at least size bytes.
     */
    public void ensureSize(long size) {
        if (getLength() < size) {
            setLength(size);
        }
    }

    /**
     * Returns the next byte as 0 to 255, or -1 at the end.
     */
    public int read() {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 0 ? -1 : one[0] & 0xFF;
    }

    public int readByte() {
        return read();
    }

    public boolean canRead() {
        return true;
    }

    public boolean canWrite() {
        return true;
    }

    public int readBytes(byte[] buffer, int offset, int count) {
        return read(buffer, offset, count);
    }

    public void writeBytes(byte[] buffer, int offset, int count) throws IOException {
        write(buffer, offset, count);
    }
}
