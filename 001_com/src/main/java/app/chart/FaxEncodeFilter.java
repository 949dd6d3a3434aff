/*
 * Encodes each write as a fax image with a fresh encoder set to K 1, no byte alignment and
 * BlackIs1 false. The whole data array is passed along with the stored columns, scale and rows;
 * off and len are not used.
 */
package app.chart;

import java.io.IOException;

class FaxEncodeFilter extends FilterOutput
{
	private int columns;
	private float scale;
	private int rows;

	FaxEncodeFilter(
		DataStream output,
		int columns,
		float scale,
		int rows)
	{
		super(output);

		this.columns = columns;
		this.scale = scale;
		this.rows = rows;
	}

	@Override
	public void write(
		byte[] data,
		int off,
		int len)
		throws IOException
	{
		FaxEncoder encoder = new FaxEncoder();
		encoder.setK(1);
		encoder.setEncodedByteAlign(false);
		encoder.setBlackIs1(false);
		encoder.encode(data, this.columns, this.scale, this.rows, this.sink);
	}
}
