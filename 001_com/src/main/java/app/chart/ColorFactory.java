/*
 * Converts between ArgbColor objects and Android packed ARGB ints, with Color.argb packing the
 * four channels.
 */
package app.chart;

import android.graphics.Color;

class ColorFactory
{
	static int toArgb(ArgbColor colour)
	{
		return Color.argb(colour.getAlpha(), colour.getRed(), colour.getGreen(), colour.getBlue());
	}
	
	static ArgbColor wrapArgb(int argb)
	{
		return new ArgbColor(argb);
	}
}
