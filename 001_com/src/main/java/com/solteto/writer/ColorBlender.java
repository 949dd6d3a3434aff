package com.solteto.writer;

import app.chart.Color2;
import app.chart.HslColor;
import app.chart.HsvColor;
import app.chart.MathUtil;

class ColorBlender
{    		
	/**
	 * c1's green channel selects the mode, and its blue channel sets the amount. Unknown modes
	 * return c2 unchanged.
	 */
	private static Color2 blendColor(Color2 c1, Color2 c2)
	{
		int mode = c1.getGreen();
		
		double alpha;

		switch (mode)
		{
			case 1:
				// Example: a blue of 55 gives alpha ≈ 0.784, so a brightness of 200 drops to 43.
				alpha = (255.0 - c1.getBlue())/255.0;
				HsvColor hsv = new HsvColor(c2);
				double brightnessIncrease = alpha*hsv.getBrightness();
				hsv.setBrightness(MathUtil.roundToInt(MathUtil.clamp(hsv.getBrightness() - brightnessIncrease, 0, 255)));
				c2 = hsv.toRgb();
				break;
			
			case 2:
				alpha = (255.0 - c1.getBlue())/255.0;

				HslColor hsl = new HslColor(c2);
				double lightenIncrease = alpha*(1 - hsl.getLightness());
				hsl.setLightness(hsl.getLightness() + lightenIncrease);
				c2 = hsl.toRgb();
				break;
		
			case 3:
				// Adds c1's blue channel to each channel of c2 and clamps the result to 0–255.
				int newRed = (int) MathUtil.clamp(c2.getRed() + c1.getBlue(), 0, 255);
				int newGreen = (int) MathUtil.clamp(c2.getGreen() + c1.getBlue(), 0, 255);
				int newBlue = (int) MathUtil.clamp(c2.getBlue() + c1.getBlue(), 0, 255);
				c2 = new Color2(newRed, newGreen, newBlue);
				break;
			
			default:
				break;
		}

		return c2;
	}

	static Color2 applyOverlay(Color2 color2, Shape chart)
	{
		// 239 marks a color that is derived from another color of the shape
		if (color2.getAlpha() == 239)
		{
			Color2 dc2 = ColorBlender.resolveColor(color2, chart);
			
			color2 = ColorBlender.blendColor(color2, dc2);
		}
		return color2;
	}

	/**
	 * The red channel selects the source color. Any other value returns the input itself.
	 */
	private static Color2 resolveColor(Color2 color2, Shape shape)
	{
		Color2 res;
		
		switch (color2.getRed())
		{
			case 240:
				res = shape.getStyleHelper().getColor();
				break;
			case 241:
				// The transform color is used only for hidden shapes that have one. Otherwise the
				// style default is used.
				if (shape.isHidden2() && shape.getTransformHelper() != null &&
                    shape.getTransformHelper().getHeadEnd() != null)
					res = shape.getTransformHelper().getHeadEnd();
				else
					res = shape.getStyleHelper().getColor();
				break;
			case 242:
				res = shape.getTransformHelper().getHeadEnd();
				break;
			case 243:
				res = (Color2) shape.getValue(513);
				break;
			default:
				res = color2;
				break;
		}
		return res;
	}
}
