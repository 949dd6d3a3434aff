/*
 * Holds an image size as a value plus a unit code, 0 for points and 1 for percent. parse builds it
 * from text, and resolveDimension turns it into a number against a default size.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringIntHashMap;
import app.chart.Strings;

public class ImageDimension implements Cloneable
{
	private static StringIntHashMap UNIT_CODES;

	static
	{
		UNIT_CODES = new StringIntHashMap(false);
		UNIT_CODES.add("pt", 0);
		UNIT_CODES.add("%", 1);
	}

	private double value;
	private int unit;

	ImageDimension()
	{
		// A value of -1 marks the dimension unset, so isValid rejects it and resolveDimension
		// returns the default.
		this.value = -1;
		this.unit = 0;
	}

	static double resolveDimension(ImageDimension desc, double defaultValue)
	{
		double result = defaultValue;
		if (isValid(desc))
			switch (desc.unit)
			{
				case 0:
					result = desc.value;
					break;

				case 1:
					// Percent is taken of the default: 50 with a default of 200 gives 100.
					result = (desc.value * defaultValue) / 100;
					break;

				default:
					throw new IllegalStateException("Undefined MergeFieldImageDimensionUnit has been encountered.");
			}
		return result;
	}

	static ImageDimension parse(String valueText, String unitText)
	{
		double value = Formats.parseDouble(valueText);
		if (Double.isNaN(value))
			return null;

		int unit = 0;
		// An empty unit means points, and an unknown unit makes the whole parse return null.
		if (Strings.isNotEmpty(unitText))
		{
			unit = UNIT_CODES.get(unitText);
			if (StringIntHashMap.isNoEntryValue(unit))
				return null;
		}

		ImageDimension desc = new ImageDimension();
		desc.value = value;
		desc.unit = unit;
		return desc;
	}

	static boolean isValid(ImageDimension value)
	{
		return value != null && value.value >= 0;
	}

	/**
	 * clone copies both primitive fields, so the copy changes independently.
	 */
	ImageDimension duplicate()
	{
		return (ImageDimension)copyObject();
	}

	protected Object copyObject()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
