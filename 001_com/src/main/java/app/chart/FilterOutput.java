/*
 * Write-only pass-through base for stream filters: write forwards to the sink, and length and
 * position are read from it. seek, read, readByte, writeByte, setLength and setPosition throw
 * IllegalStateException. flush and close do nothing, so neither flushes nor closes the sink.
 * Subclasses override write, and also writeByte where single bytes are needed.
 */
package app.chart;

import java.io.IOException;

public class FilterOutput extends DataStream
{
	protected DataStream sink;

	FilterOutput(DataStream sink)
	{
		this.sink = sink;
	}

	@Override
	public long seek(
		long offset,
		int whence)
	{
		throw new IllegalStateException();
	}

	@Override
	public void flush()
	{
	}

	@Override
	public void writeByte(byte value)
		throws IOException
	{
		throw new IllegalStateException();
	}

	@Override
	public void setLength(long length)
	{
		throw new IllegalStateException();
	}

	@Override
	public void write(byte[] data, int off, int len)
		throws IOException
	{
		this.sink.write(data, off, len);
	}

	@Override
	public int read(byte[] data, int off, int len)
	{
		throw new IllegalStateException();
	}

	@Override
	public void close()
	{
	}

	@Override
	public void setPosition(long position)
	{
		throw new IllegalStateException();
	}

	@Override
	public int readByte()
	{
		throw new IllegalStateException();
	}

	@Override
	public boolean canRead()
	{
		return false;
	}

	@Override
	public boolean canWrite()
	{
		return true;
	}

	@Override
	public long getLength()
	{
		return this.sink.getLength();
	}

	@Override
	public long getPosition()
	{
		return this.sink.getPosition();
	}
}
