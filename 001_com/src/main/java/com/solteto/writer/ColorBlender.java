/*
 * Reshades colors that carry the marker alpha 239, using the shape they belong to. applyOverlay is
 * the entry point, and any other color passes through unchanged. For a marked color, resolveColor
 * uses its red channel to pick a source color from the shape. blendColor then reshapes that
 * source, with the marker's green channel as the mode and its blue channel as the amount.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.HslColor;
import app.chart.HsvColor;
import app.chart.MathUtil;

class ColorBlender
{    		
	/**
	 * control's green channel selects the mode, and its blue channel sets the amount. Unknown modes
	 * return base unchanged.
	 */
	private static ArgbColor blendColor(ArgbColor control, ArgbColor base)
	{
		int mode = control.getGreen();
		
		double alpha;

		switch (mode)
		{
			case 1:
				// Blue 255 gives alpha 0 and leaves brightness unchanged, while blue 51 gives
				// alpha 0.8, so brightness 200 drops by 160 to 40.
				alpha = (255.0 - control.getBlue())/255.0;
				HsvColor hsv = new HsvColor(base);
				double brightnessIncrease = alpha*hsv.getBrightness();
				hsv.setBrightness(MathUtil.roundToInt(MathUtil.clamp(hsv.getBrightness() - brightnessIncrease, 0, 255)));
				base = hsv.toRgb();
				break;
			
			case 2:
				alpha = (255.0 - control.getBlue())/255.0;

				HslColor hsl = new HslColor(base);
				// Lightness moves toward 1 by alpha times the remaining gap, so lightness 0.5 with
				// blue 0 (alpha 1) becomes 1.
				double lightenIncrease = alpha*(1 - hsl.getLightness());
				hsl.setLightness(hsl.getLightness() + lightenIncrease);
				base = hsl.toRgb();
				break;
		
			case 3:
				// Adds control's blue channel to each channel of base and clamps the result to 0–255.
				int newRed = (int) MathUtil.clamp(base.getRed() + control.getBlue(), 0, 255);
				int newGreen = (int) MathUtil.clamp(base.getGreen() + control.getBlue(), 0, 255);
				int newBlue = (int) MathUtil.clamp(base.getBlue() + control.getBlue(), 0, 255);
				base = new ArgbColor(newRed, newGreen, newBlue);
				break;
			
			default:
				break;
		}

		return base;
	}

	static ArgbColor applyOverlay(ArgbColor color, Shape chart)
	{
		// 239 marks a color that is derived from another color of the shape
		if (color.getAlpha() == 239)
		{
			ArgbColor source = ColorBlender.resolveColor(color, chart);
			
			color = ColorBlender.blendColor(color, source);
		}
		return color;
	}

	private static ArgbColor resolveColor(ArgbColor color, Shape shape)
	{
		ArgbColor res;
		
		// Red 241 falls back to the style color unless the shape is hidden2 and a head end exists.
		// Any red outside 240 to 243 returns the marker color itself, which blendColor then
		// reshades.
		switch (color.getRed())
		{
			case 240:
				res = shape.getStyleHelper().getColor();
				break;
			case 241:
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
				res = (ArgbColor) shape.getValue(513);
				break;
			default:
				res = color;
				break;
		}
		return res;
	}
}
