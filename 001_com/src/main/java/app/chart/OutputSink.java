package app.chart;

import java.io.IOException;

/**
 * Seekable byte stream that the PDF filters write through; subclasses say what they support.
 */
public abstract class OutputSink
{
	public abstract boolean canRead();

	public abstract boolean canWrite();

	public abstract long getLength();

	public abstract long getPosition();

	public abstract void setPosition(long position);

	public abstract void setLength(long length);

	public abstract long seek(long offset, int whence);

	public abstract int read(byte[] data, int off, int len);

	public abstract int readByte();

	public abstract void write(byte[] data, int off, int len) throws IOException;

	public abstract void writeByte(byte value) throws IOException;

	public abstract void flush() throws IOException;

	public abstract void close() throws IOException;
}
