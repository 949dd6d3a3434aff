/*
 * Writes a PDF tiling pattern whose tile is a box getWidth wide and getHeight high. Subclasses
 * supply prepare, getWidth and getHeight. write calls prepare before the inherited write.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

abstract class TilingPattern extends PatternBase
{
	TilingPattern(PdfDocument ctx)
	{
		super(ctx);
	}

	@Override
	protected int getTypeCode()
	{
		return 1;
	}

	@Override
	public void write(PdfWriter out) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// prepare runs first so that the size and content it sets up are ready before anything is
		// written.
		prepare();
		super.write(out);
	}

	protected abstract void prepare() throws IOException;

	protected abstract int getWidth();

	protected abstract int getHeight();

	@Override
	void writeDictionary(PdfWriter out) throws IOException
	{
		super.writeDictionary(out);
		// In PDF, PaintType 1 means the tile carries its own colors, and TilingType 3 means
		// constant spacing with faster tiling allowed.
		out.writeNamedInt("/PaintType", 1);
		out.writeNamedInt("/TilingType", 3);
		out.writeNamedRect("/BBox", new FloatRect(0.0F, 0.0F, getWidth(), getHeight()));
		// The steps equal the box size, so tiles sit edge to edge with no gap and no overlap.
		out.writeNamedInt("/XStep", getWidth());
		out.writeNamedInt("/YStep", getHeight());
		// The resources are written right after their key, followed by the content stream.
		out.writeRaw("/Resources");
		resources.write(out);
		writeStream(out);
	}
}
