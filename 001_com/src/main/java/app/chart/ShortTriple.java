/*
 * Mutable holder for three 16-bit values.
 */
package app.chart;

final class ShortTriple
{
	public short first;
	public short second;
	public short third;
	public ShortTriple()
	{
	}
	public ShortTriple(int first, int second, int third)
	{
		// Ints are truncated to 16 bits, so 70000 becomes 4464.
		this((short)first, (short)second, (short)third);
	}
	public ShortTriple(short first, short second, short third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
	public static ShortTriple fromArray(short[] arr, int index)
	{
		// Triple index 2 reads array elements 6, 7 and 8.
		return new ShortTriple(arr[index * 3], arr[index * 3 + 1], arr[index * 3 + 2]);
	}
}
