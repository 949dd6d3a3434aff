package app.chart;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Reads little-endian numbers, bytes and characters from a stream, from its current position on.
 * Reading a number past the end throws IllegalStateException; readBytes returns what is left.
 */
public class BinaryReader {
    private DataStream stream;
    private TextEncoding encoding;
    private byte[] scratch = new byte[8];

    /**
     * Characters are read as UTF-8.
     */
    public BinaryReader(DataStream stream) {
        this(stream, TextEncoding.getUtf8Encoding());
    }

    public BinaryReader(DataStream stream, TextEncoding encoding) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        this.stream = stream;
        this.encoding = encoding;
    }

    // Reads exactly count bytes into scratch.
    private void fill(int count) {
        int done = 0;
        while (done < count) {
            int read = this.stream.read(this.scratch, done, count - done);
            if (read <= 0) {
                throw new IllegalStateException("Unable to read beyond the end of the stream.");
            }
            done += read;
        }
    }

    /**
     * Returns the byte as 0 to 255.
     */
    public int readByte() {
        fill(1);
        return this.scratch[0] & 0xFF;
    }

    public short readUnsignedByte() {
        return (short) readByte();
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public short readShort() {
        fill(2);
        return (short) ((this.scratch[0] & 0xFF) | (this.scratch[1] & 0xFF) << 8);
    }

    public short readWord() {
        return readShort();
    }

    /**
     * Returns the 16 bits as 0 to 65535.
     */
    public int readUnsignedShort() {
        return readShort() & 0xFFFF;
    }

    public int readInt() {
        fill(4);
        return (this.scratch[0] & 0xFF) | (this.scratch[1] & 0xFF) << 8 | (this.scratch[2] & 0xFF) << 16
                | (this.scratch[3] & 0xFF) << 24;
    }

    public int readInt32() {
        return readInt();
    }

    /**
     * Reads a count written as an int before the items it counts.
     */
    public int readCount() {
        return readInt();
    }

    /**
     * Returns the 32 bits as 0 to 4294967295.
     */
    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    public long readLong() {
        long low = readUnsignedInt();
        return low | (long) readInt() << 32;
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * Reads one character in the reader's encoding: two bytes in UTF-16, one to four in UTF-8.
     */
    public char readChar() {
        CharsetDecoder decoder = this.encoding.getCharset().newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        ByteBuffer input = ByteBuffer.allocate(8);
        CharBuffer output = CharBuffer.allocate(2);
        while (output.position() == 0) {
            input.put((byte) readByte());
            input.flip();
            decoder.decode(input, output, false);
            input.compact();
        }
        return output.get(0);
    }

    /**
     * Reads up to count bytes; the array is shorter when the stream ends first.
     */
    public byte[] readBytes(int count) {
        byte[] data = new byte[count];
        int read = readBytes(data, 0, count);
        if (read < count) {
            byte[] shorter = new byte[read];
            System.arraycopy(data, 0, shorter, 0, read);
            data = shorter;
        }
        return data;
    }

    /**
     * Reads up to count bytes into buffer at offset and returns how many were read.
     */
    public int readBytes(byte[] buffer, int offset, int count) {
        int done = 0;
        while (done < count) {
            int read = this.stream.read(buffer, offset + done, count - done);
            if (read <= 0) {
                break;
            }
            done += read;
        }
        return done;
    }

    public int readInto(byte[] buffer, int offset, int count) {
        return readBytes(buffer, offset, count);
    }

    public byte[] slice(int count) {
        return readBytes(count);
    }

    /**
     * Reads the length that precedes a block of bytes, written as a 16-bit word.
     */
    public int readLength() {
        return readUnsignedShort();
    }

    public void skip(int count) {
        this.stream.seek(count, 1);
    }

    /**
     * Skips the 16-bit word that ends a settings record.
     */
    public void skipRest() {
        readShort();
    }

    /**
     * Skips the int written after each name of a list.
     */
    public void skipTerminator() {
        readInt();
    }

    public void close() {
        this.stream.close();
    }

    public DataStream getStream() {
        return this.stream;
    }


    public DataStream getBaseStream() {
        return this.stream;
    }

    public DataStream getBuffer() {
        return this.stream;
    }





    public DataStream getStore() {
        return this.stream;
    }


    public DataStream getRegion() {
        return this.stream;
    }
}
