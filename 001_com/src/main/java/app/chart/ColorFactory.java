package app.chart;

import android.graphics.Color;

class ColorFactory
{
	static int toArgb(Color2 colour)
	{
		return Color.argb(colour.getAlpha(), colour.getRed(), colour.getGreen(), colour.getBlue());
	}
	
	static Color2 wrapArgb(int argb)
	{
		return new Color2(argb);
	}
}
