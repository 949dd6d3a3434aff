package app.chart;

import java.io.InputStream;
import java.util.Arrays;

/**
 * An in-memory stream: a byte array that grows as it is written, with a length and a position.
 * Writing past the length extends it, filling any gap with zeros. The bytes stay readable after
 * close.
 */
public class ByteArrayBuffer extends DataStream {
    private byte[] buffer;
    private int length;
    private int position;

    public ByteArrayBuffer() {
        this(0);
    }

    public ByteArrayBuffer(int capacity) {
        this.buffer = new byte[capacity];
    }

    /**
     * Reads and writes go to data itself, which is replaced by a larger copy only when a write
     * goes past its end.
     */
    public ByteArrayBuffer(byte[] data) {
        this.buffer = data;
        this.length = data.length;
    }

    public ByteArrayBuffer(byte[] data, int offset, int count) {
        this(Arrays.copyOfRange(data, offset, offset + count));
    }

    @Override
    public long getLength() {
        return this.length;
    }

    @Override
    public long getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(long position) {
        if (position < 0 || position > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("position");
        }
        this.position = (int) position;
    }

    @Override
    public int read(byte[] data, int offset, int count) {
        int available = Math.min(count, this.length - this.position);
        if (available <= 0) {
            return 0;
        }
        System.arraycopy(this.buffer, this.position, data, offset, available);
        this.position += available;
        return available;
    }

    /**
     * Returns the next byte as 0 to 255, or -1 at the end.
     */
    public int readByte() {
        if (this.position >= this.length) {
            return -1;
        }
        return this.buffer[this.position++] & 0xFF;
    }

    @Override
    public void write(byte[] data, int offset, int count) {
        int end = this.position + count;
        ensureLength(end);
        System.arraycopy(data, offset, this.buffer, this.position, count);
        this.position = end;
    }

    public void writeByte(byte value) {
        ensureLength(this.position + 1);
        this.buffer[this.position++] = value;
    }

    // Grows the array to hold end bytes and moves the length up to end; a gap left by a seek past
    // the old length reads as zeros.
    private void ensureLength(int end) {
        if (end <= this.length) {
            return;
        }
        if (end > this.buffer.length) {
            this.buffer = Arrays.copyOf(this.buffer, Math.max(end, Math.max(256, this.buffer.length * 2)));
        }
        Arrays.fill(this.buffer, this.length, end, (byte) 0);
        this.length = end;
    }

    /**
     * Cuts or extends the data to newLength; a position past the new end moves back to it.
     */
    public void setLength(long newLength) {
        int end = (int) newLength;
        if (end > this.length) {
            ensureLength(end);
        } else {
            this.length = end;
        }
        if (this.position > end) {
            this.position = end;
        }
    }

    /**
     * Returns a copy of the bytes from 0 to the length, whatever the position.
     */
    public byte[] toByteArray() {
        return Arrays.copyOf(this.buffer, this.length);
    }

    /**
     * Returns the array itself, which may be longer than the data: only the first length() bytes
     * count.
     */
    public byte[] getBuffer() {
        return this.buffer;
    }

    public byte[] getData() {
        return getBuffer();
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    public byte[] toArray() {
        return toByteArray();
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    public int size() {
        return this.length;
    }


    public void write(byte value) {
        writeByte(value);
    }

    /**
     * Writes the whole data, from 0 to the length, to target.
     */
    public void writeTo(DataStream target) throws java.io.IOException {
        target.write(this.buffer, 0, this.length);
    }

    /**
     * Writes data after the last byte, wherever the position was.
     */
    public void append(byte[] data) {
        this.position = this.length;
        write(data, 0, data.length);
    }

    /**
     * Empties the buffer.
     */
    public void reset() {
        this.length = 0;
        this.position = 0;
    }

    public void rewind() {
        this.position = 0;
    }

    /**
     * The data ends where the next write goes, so setWritePosition(0) empties the buffer.
     */
    public void setWritePosition(int position) {
        setLength(position);
    }

    @Override
    public void close() {
    }

    public void dispose() {
        close();
    }

    public void release() {
        close();
    }

    /**
     * An InputStream that reads this buffer from its position on, moving the position.
     */
    public InputStream inputStream() {
        return new InputStream() {
            @Override
            public int read() {
                return readByte();
            }

            @Override
            public int read(byte[] data, int offset, int count) {
                int read = ByteArrayBuffer.this.read(data, offset, count);
                return read == 0 && count > 0 ? -1 : read;
            }
        };
    }
}
