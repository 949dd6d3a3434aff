/*
 * Converts a numeric warning source code into a flag value, a mode number and a display name, and
 * stores one such triple per instance.
 */
package com.solteto.writer;

public class WarningSource
{
	private int flags;
	private int mode;
	private String label;

	WarningSource(int flags, int mode, String label)
	{
		this.flags = flags;
		this.mode = mode;
		this.label = label;
	}

	/**
	 * Codes 0, 1, 3 and 4 get their own flag; every other code, for example 2, falls back to
	 * 65536.
	 */
	static int flagFor(int warningSource)
	{
		int result = 65536;
		switch (warningSource)
		{
		case 0:
			result = 1;
			break;
		case 1:
			result = 256;
			break;
		case 3:
			result = 131072;
			break;
		case 4:
			result = 16777216;
			break;
		}
		return result;
	}

	/**
	 * Codes 1 to 7 map to mode numbers, and 0 or any other code gives 0. Example: code 3 gives
	 * flag 131072, mode 5 and the name "OfficeMath".
	 */
	static int modeFor(int warningSource)
	{
		int result = 0;
		switch (warningSource)
		{
		case 1:
			result = 4;
			break;
		case 2:
			result = 2;
			break;
		case 3:
			result = 5;
			break;
		case 4:
			result = 6;
			break;
		case 5:
			result = 7;
			break;
		case 6:
			result = 8;
			break;
		case 7:
			result = 9;
			break;
		}
		return result;
	}

	/**
	 * Covers codes 0 to 17. Any other code throws IllegalArgumentException rather than returning a
	 * default.
	 */
	static String nameOf(int warningSource)
	{
		String result;
		switch (warningSource)
		{
		case 0:
			result = "Unknown";
			break;
		case 1:
			result = "Layout";
			break;
		case 16:
			result = "Odt";
			break;
		case 15:
			result = "Nrx";
			break;
		case 7:
			result = "Xps";
			break;
		case 12:
			result = "Text";
			break;
		case 17:
			result = "Html";
			break;
		case 10:
			result = "Docx";
			break;
		case 11:
			result = "Doc";
			break;
		case 14:
			result = "WordML";
			break;
		case 5:
			result = "Metafile";
			break;
		case 8:
			result = "Pdf";
			break;
		case 4:
			result = "Shapes";
			break;
		case 9:
			result = "Image";
			break;
		case 3:
			result = "OfficeMath";
			break;
		case 6:
			result = "Swf";
			break;
		case 13:
			result = "Rtf";
			break;
		case 2:
			result = "DrawingML";
			break;
		default:
			throw new IllegalArgumentException("Parameter name: warningSource");
		}
		return result;
	}
}
