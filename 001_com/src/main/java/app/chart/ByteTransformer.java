/*
 * Template for byte-to-byte transforms: transform rejects null, calls reset, feeds the whole array
 * to update, then returns getOutput. digest and computeHash simply call transform.
 */
package app.chart;

public abstract class ByteTransformer
{
	protected abstract void update(byte[] data, int offset, int length);

	protected abstract byte[] getOutput();

	public byte[] transform(byte[] input)
	{
		if (input == null)
		{
			throw new IllegalArgumentException("input");
		}

		this.reset();
		this.update(input, 0, input.length);

		return this.getOutput();
	}

	public abstract void reset();

	public byte[] digest(byte[] input)
	{
		return transform(input);
	}

	public byte[] computeHash(byte[] input)
	{
		return transform(input);
	}
}
