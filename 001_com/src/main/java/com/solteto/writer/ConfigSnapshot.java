/*
 * Copies the arguments and switches of a field code out of a FieldCodeReader into fields, so later
 * code reads them through getters without going back to the reader.
 */
package com.solteto.writer;

import java.io.IOException;

class ConfigSnapshot
{
	private BookmarkRange style;
	private String text;
	private boolean bold;
	private boolean italic;
	private String fontName;
	private int fontCode;
	private String link;
	private BookmarkRange linkStyle;
	private String target;
	private String anchor;

	/**
	 * Each value is read from the reader once, in this order. An IOException from the reader
	 * leaves no snapshot, and the font code is derived from the font name read just before it.
	 */
	ConfigSnapshot(FieldCodeReader args) throws IOException
	{
		style = args.getNodeArgument();
		text = args.getFieldArgument();

		bold = args.hasBoldSwitch();
		italic = args.hasItalicSwitch();

		fontName = args.getFormatArg();
		fontCode = SheetWriter.charCodeOf(fontName);

		link = args.getTextArg();
		linkStyle = args.getTrailingNode();
		target = args.getTrailingArg();
		anchor = args.getYArg();
	}

	BookmarkRange getStyle()
	{
		return style;
	}

	String getText()
	{
		return text;
	}

	boolean isBold()
	{
		return bold;
	}

	boolean isItalic()
	{
		return italic;
	}

	String getFontName()
	{
		return fontName;
	}

	int getFontCode()
	{
		return fontCode;
	}

	String getLink()
	{
		return link;
	}

	/**
	 * A link or target counts as present only when the reader returned a non-null string for it.
	 */
	boolean hasLink()
	{
		return link != null;
	}

	BookmarkRange getLinkStyle()
	{
		return linkStyle;
	}

	String getTarget()
	{
		return target;
	}

	boolean hasTarget()
	{
		return target != null;
	}

	String getAnchor()
	{
		return anchor;
	}
}
