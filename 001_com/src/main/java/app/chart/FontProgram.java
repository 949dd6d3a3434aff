/*
 * Abstract source of font data that exposes a stream, its size and its compression.
 */
package app.chart;

public abstract class FontProgram {

	public abstract DataStream getStream();

	public abstract int getSize();

	public abstract boolean isCompressed();

}
