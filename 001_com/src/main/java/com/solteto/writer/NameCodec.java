package com.solteto.writer;

import app.chart.ArgbColor;

/**
 * Colour codes of the binary formats: the 16-colour index (ico), the COLORREF 0x00BBGGRR with
 * 0xFF000000 for automatic, and the drawing COLORREF whose high byte carries flags.
 */
class NameCodec
{
	private static final int[] PALETTE = { 0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFF00,
			0xFFFFFF, 0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0 };

	/**
	 * Index 0 is automatic; 1-16 are the palette colours.
	 */
	static ArgbColor fromIndex(int ico)
	{
		return ico <= 0 || ico > PALETTE.length ? ArgbColor.TRANSPARENT : new ArgbColor(0xFF000000 | PALETTE[ico - 1]);
	}

	/**
	 * The index of the nearest palette colour; 0 for an automatic (transparent) colour.
	 */
	static int toIndex(ArgbColor color)
	{
		if (color == null || color.isTransparent())
			return 0;
		int best = 0;
		long bestDistance = Long.MAX_VALUE;
		for (int i = 0; i < PALETTE.length; i++)
		{
			int dr = color.getRed() - (PALETTE[i] >> 16 & 0xFF);
			int dg = color.getGreen() - (PALETTE[i] >> 8 & 0xFF);
			int db = color.getBlue() - (PALETTE[i] & 0xFF);
			long distance = (long) dr * dr + (long) dg * dg + (long) db * db;
			if (distance < bestDistance)
			{
				bestDistance = distance;
				best = i + 1;
			}
		}
		return best;
	}

	static int toColorIndex(ArgbColor color)
	{
		return toIndex(color);
	}

	static ArgbColor fromValue(int colorRef)
	{
		if ((colorRef & 0xFF000000) == 0xFF000000)
			return ArgbColor.TRANSPARENT;
		return new ArgbColor(colorRef & 0xFF, colorRef >> 8 & 0xFF, colorRef >> 16 & 0xFF);
	}

	static int toValue(ArgbColor color)
	{
		if (color == null || color.isTransparent())
			return 0xFF000000;
		return color.getRed() | color.getGreen() << 8 | color.getBlue() << 16;
	}

	/**
	 * A drawing colour: the flag byte is ignored, the low three bytes are red, green and blue.
	 */
	static ArgbColor decodeColor(int colorRef)
	{
		return new ArgbColor(colorRef & 0xFF, colorRef >> 8 & 0xFF, colorRef >> 16 & 0xFF);
	}

	static int encodeColor(ArgbColor color)
	{
		return color.getRed() | color.getGreen() << 8 | color.getBlue() << 16;
	}
}
