/*
 * Deflate-compresses each write into the sink through Compression.deflate, passing 1 as its last
 * argument.
 */
package app.chart;

import java.io.IOException;

class PredictorFilter extends FilterOutput
{
	PredictorFilter(DataStream sink)
	{
		super(sink);
	}

	@Override
	public void write(byte[] data, int off, int len)
		throws IOException
	{
		Compression.deflate(data, off, len, this.sink, 1);
	}
}
