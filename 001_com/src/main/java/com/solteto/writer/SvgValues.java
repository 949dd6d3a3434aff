package com.solteto.writer;

import app.chart.AffineMatrix;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses SVG attribute values: lengths, number lists and transform lists, and numbers the style
 * properties in the order of the SVG 1.1 property index (0 for a name that is not a property).
 */
class SvgValues
{
	private static final String[] PROPERTIES = {
		"font", "font-family", "font-size", "font-size-adjust", "font-stretch", "font-style",
		"font-variant", "font-weight", "direction", "letter-spacing", "text-decoration",
		"unicode-bidi", "word-spacing", "clip", "color", "cursor", "display", "overflow",
		"visibility", "clip-path", "clip-rule", "mask", "opacity", "enable-background", "filter",
		"flood-color", "flood-opacity", "lighting-color", "stop-color", "stop-opacity",
		"pointer-events", "color-interpolation", "color-interpolation-filters", "color-profile",
		"color-rendering", "fill", "fill-opacity", "fill-rule", "image-rendering", "marker",
		"marker-end", "marker-mid", "marker-start", "shape-rendering", "stroke",
		"stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin",
		"stroke-miterlimit", "stroke-opacity", "stroke-width", "text-rendering",
		"alignment-baseline", "baseline-shift", "dominant-baseline",
		"glyph-orientation-horizontal", "glyph-orientation-vertical", "kerning", "text-anchor",
		"writing-mode"};
	private static final HashMap<String, Integer> INDEX = new HashMap<String, Integer>();

	static
	{
		for (int i = 0; i < PROPERTIES.length; i++)
			INDEX.put(PROPERTIES[i], i + 1);
	}

	static int attributeIndex(String name)
	{
		Integer index = name == null ? null : INDEX.get(name.trim().toLowerCase());
		return index == null ? 0 : index;
	}

	/**
	 * Numbers separated by commas or white space; a sign or a second decimal point also starts a
	 * new number, as in "10-5" or "0.5.5".
	 */
	static float[] parseFloats(String text)
	{
		ArrayList<Float> values = new ArrayList<Float>();
		if (text != null)
		{
			int i = 0;
			int n = text.length();
			while (i < n)
			{
				char c = text.charAt(i);
				if (c == ',' || Character.isWhitespace(c))
				{
					i++;
					continue;
				}
				int start = i;
				boolean dot = false;
				boolean exp = false;
				if (c == '+' || c == '-')
					i++;
				while (i < n)
				{
					c = text.charAt(i);
					if (Character.isDigit(c))
						i++;
					else if (c == '.' && !dot && !exp)
					{
						dot = true;
						i++;
					}
					else if ((c == 'e' || c == 'E') && !exp && i > start)
					{
						exp = true;
						i++;
						if (i < n && (text.charAt(i) == '+' || text.charAt(i) == '-'))
							i++;
					}
					else
						break;
				}
				if (i == start)
				{
					i++;
					continue;
				}
				try
				{
					values.add(Float.parseFloat(text.substring(start, i)));
				}
				catch (NumberFormatException e)
				{
					// a lone sign or exponent is not a number
				}
			}
		}
		float[] result = new float[values.size()];
		for (int k = 0; k < result.length; k++)
			result[k] = values.get(k);
		return result;
	}

	/**
	 * A length in user units (CSS pixels, 96 per inch). An em is the current font size, or 12 when
	 * it is not a plain length; a percentage is kept as its number. Empty text gives 0.
	 */
	static float parseLength(String text, SvgContext context)
	{
		if (text == null)
			return 0;
		String value = text.trim().toLowerCase();
		float factor = 1;
		if (value.endsWith("%"))
			value = value.substring(0, value.length() - 1);
		else if (value.length() > 2 && Character.isLetter(value.charAt(value.length() - 1)))
		{
			String unit = value.substring(value.length() - 2);
			value = value.substring(0, value.length() - 2);
			if (unit.equals("pt"))
				factor = 96f / 72f;
			else if (unit.equals("pc"))
				factor = 16;
			else if (unit.equals("in"))
				factor = 96;
			else if (unit.equals("cm"))
				factor = 96f / 2.54f;
			else if (unit.equals("mm"))
				factor = 9.6f / 2.54f;
			else if (unit.equals("em"))
				factor = fontSize(context);
			else if (unit.equals("ex"))
				factor = fontSize(context) / 2;
		}
		float[] number = parseFloats(value);
		return number.length == 0 ? 0 : number[0] * factor;
	}

	private static float fontSize(SvgContext context)
	{
		String size = context == null || context.currentStyle() == null ? null : context.currentStyle().getValue(3);
		if (size == null)
			return 12;
		String value = size.trim().toLowerCase();
		if (value.endsWith("em") || value.endsWith("ex") || value.endsWith("%"))
			return 12;
		return parseLength(value, null);
	}

	/**
	 * A transform list such as "translate(10,20) rotate(45)": each one acts on points before the
	 * ones to its left, as SVG defines.
	 */
	static AffineMatrix parseTransform(String text, SvgContext context)
	{
		AffineMatrix result = new AffineMatrix();
		if (text == null)
			return result;
		int i = 0;
		while (true)
		{
			int open = text.indexOf('(', i);
			int close = open < 0 ? -1 : text.indexOf(')', open);
			if (close < 0)
				break;
			String name = text.substring(i, open).replace(",", " ").trim();
			float[] a = parseFloats(text.substring(open + 1, close));
			AffineMatrix step = null;
			if (name.equals("matrix") && a.length >= 6)
				step = new AffineMatrix(a[0], a[1], a[2], a[3], a[4], a[5]);
			else if (name.equals("translate") && a.length >= 1)
				step = new AffineMatrix(1, 0, 0, 1, a[0], a.length > 1 ? a[1] : 0);
			else if (name.equals("scale") && a.length >= 1)
				step = new AffineMatrix(a[0], 0, 0, a.length > 1 ? a[1] : a[0], 0, 0);
			else if (name.equals("rotate") && a.length >= 1)
			{
				step = new AffineMatrix();
				if (a.length >= 3)
					step.translate(a[1], a[2]);
				step.rotate(a[0]);
				if (a.length >= 3)
					step.translate(-a[1], -a[2]);
			}
			else if (name.equals("skewX") && a.length >= 1)
				step = new AffineMatrix(1, 0, (float) Math.tan(Math.toRadians(a[0])), 1, 0, 0);
			else if (name.equals("skewY") && a.length >= 1)
				step = new AffineMatrix(1, (float) Math.tan(Math.toRadians(a[0])), 0, 1, 0, 0);
			if (step != null)
				result.concatenate(step);
			i = close + 1;
		}
		return result;
	}
}
