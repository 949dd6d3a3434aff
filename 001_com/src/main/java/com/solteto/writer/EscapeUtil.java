package com.solteto.writer;

import java.util.Iterator;

import app.chart.ArgbColor;

/**
 * Field-code quoting and text helpers, and the shading pattern (ipat) codes of the binary format.
 */
class EscapeUtil
{
	/**
	 * Shade in tenths of a percent for ipat 0-13 (clear, solid, 5% to 90%); -1 marks the hatch
	 * patterns 14-25 and the unused codes.
	 */
	private static final int[] SHADES = { 0, 1000, 50, 100, 200, 250, 300, 400, 500, 600, 700, 750, 800, 900 };

	/**
	 * Shades of ipat 35-62 (2.5% to 97.5%), in tenths of a percent.
	 */
	private static final int[] FINE_SHADES = { 25, 75, 125, 150, 175, 225, 275, 325, 350, 375, 425, 450, 475, 525,
			550, 575, 625, 650, 675, 725, 775, 825, 850, 875, 925, 950, 975, 970 };

	private static int shadeOf(int ipat)
	{
		if (ipat >= 0 && ipat < SHADES.length)
			return SHADES[ipat];
		if (ipat >= 35 && ipat < 35 + FINE_SHADES.length)
			return FINE_SHADES[ipat - 35];
		return -1;
	}

	/**
	 * The share of the foreground colour in a shading pattern, 0 to 1.
	 */
	static double toFraction(int ipat)
	{
		int shade = shadeOf(ipat);
		return shade < 0 ? 0.0 : shade / 1000.0;
	}

	/**
	 * A stored ipat outside the codes 0-62 becomes 0 (clear), except 0xFFFF, the empty entry; the
	 * packed form keeps only six bits.
	 */
	static int normalizeFlags(int ipat)
	{
		return ipat <= 62 || ipat == 0xFFFF ? ipat : 0;
	}

	static boolean isHatchStyle(int ipat)
	{
		return ipat >= 14 && ipat <= 25;
	}

	/**
	 * True for patterns that give no mixed colour: hatches and unknown codes.
	 */
	static boolean isNoColor(int ipat)
	{
		return shadeOf(ipat) < 0;
	}

	/**
	 * The ipat whose shade is nearest to a fraction 0 to 1 (the RTF shading words over 10000, e.g.
	 * 2500 gives pct25): the inverse of toFraction, which the RTF writer uses for the same words.
	 */
	static int toInt(double value)
	{
		int best = 0;
		for (int ipat = 1; ipat < 35 + FINE_SHADES.length; ipat++)
			if (shadeOf(ipat) >= 0 && Math.abs(shadeOf(ipat) / 1000.0 - value) < Math.abs(shadeOf(best) / 1000.0 - value))
				best = ipat;
		return best;
	}

	/**
	 * Mixes fore into back by ratio (0 gives back, 1 gives fore).
	 */
	static ArgbColor blend(ArgbColor fore, ArgbColor back, double ratio)
	{
		return new ArgbColor(mix(fore.getRed(), back.getRed(), ratio), mix(fore.getGreen(), back.getGreen(), ratio),
				mix(fore.getBlue(), back.getBlue(), ratio));
	}

	private static int mix(int fore, int back, double ratio)
	{
		return (int) Math.round(fore * ratio + back * (1.0 - ratio));
	}

	/**
	 * Quotes a field argument; backslashes and quotes inside are escaped with a backslash.
	 */
	static String escapeField(String value)
	{
		StringBuilder sb = new StringBuilder(value.length() + 2).append('"');
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' || c == '"')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	/**
	 * Drops the backslash in front of an escaped character: \" gives " and \\ gives \.
	 */
	static String unescape(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length())
				c = value.charAt(++i);
			sb.append(c);
		}
		return sb.toString();
	}

	static String escapeUrl(String url)
	{
		return escapeField(url);
	}

	static String escape(String value)
	{
		return escapeField(value == null ? "" : value);
	}

	/**
	 * Line breaks become carriage returns, the paragraph break of the document model.
	 */
	static String normalizeBreaks(String text)
	{
		return text.replace("\r\n", "\r").replace('\n', '\r');
	}

	/**
	 * The WordArt text (shape key 192) as the one line WordArtRenderer outlines at a single
	 * baseline: no text gives an empty line, and each line break becomes a space so the lines
	 * stay apart.
	 */
	static String escapeText(String text)
	{
		return text == null ? "" : text.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
	}

	/**
	 * An operand of a comparison without its enclosing quotes.
	 */
	static String normalizeText(String text)
	{
		return isText(text) && text.length() >= 2 && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
	}

	static boolean isText(String operand)
	{
		return operand != null && operand.startsWith("\"");
	}

	/**
	 * Case switches of a field result: 1 upper, 2 lower, 3 caps (each word), 4 first capital,
	 * 5 double-byte characters.
	 */
	static String applyTextCase(String text, int code)
	{
		switch (code)
		{
			case 1:
				return text.toUpperCase();
			case 2:
				return text.toLowerCase();
			case 3:
			case 4:
			{
				char[] chars = text.toCharArray();
				boolean start = true;
				for (int i = 0; i < chars.length; i++)
				{
					if (Character.isLetter(chars[i]))
					{
						if (start)
							chars[i] = Character.toUpperCase(chars[i]);
						start = false;
						if (code == 4)
							break;
					}
					else if (Character.isWhitespace(chars[i]))
						start = true;
				}
				return new String(chars);
			}
			case 5:
			{
				StringBuilder sb = new StringBuilder(text.length());
				for (int i = 0; i < text.length(); i++)
				{
					char c = text.charAt(i);
					sb.append(c == ' ' ? '\u3000' : c > ' ' && c < 0x7F ? (char) (c + 0xFEE0) : c);
				}
				return sb.toString();
			}
			default:
				return text;
		}
	}

	/**
	 * A story must end with a paragraph: one is appended when the last child is missing or is not
	 * a paragraph.
	 */
	static void apply(Body story)
	{
		endWithParagraph(story);
	}

	/**
	 * A table cell must end with a paragraph, as a story does.
	 */
	static void removeNode(CellElement cell)
	{
		endWithParagraph(cell);
	}

	private static void endWithParagraph(ParentElement node)
	{
		AbstractNode last = node.getLastChild();
		if (last == null || last.getNodeType() != 8)
			node.appendChild(new ContentBlock(node.getDocument()));
	}

	/**
	 * A document needs at least one section, and each section a body that ends with a paragraph,
	 * as each story, cell and comment does. Sections already complete are left as they are.
	 */
	static void escape(Document2 document)
	{
		if (document.getFirstSection() == null)
			document.appendChild(new Group(document));
		Iterator iterator = document.getNodeGroup().iterator();
		while (iterator.hasNext())
			((Group) iterator.next()).reset();
	}

	/**
	 * A comment or a note needs at least one paragraph; an empty one is added when it has none.
	 */
	static void refresh(ContainerBase note)
	{
		if (note.getChild(8, 0, false) == null)
			note.appendChild(new ContentBlock(note.getDocument()));
	}

	/**
	 * The font slot a character needs whatever the run's font hint: 3 ASCII, 1 East Asian, 2 complex
	 * script (right-to-left, Indic, Thai and Lao); 0 where the hint decides.
	 */
	static int widthOf(char ch)
	{
		if (ch < 0x80)
			return 3;
		if (ch >= 0x0590 && ch <= 0x0EFF || ch >= 0xFB1D && ch <= 0xFDFF || ch >= 0xFE70 && ch <= 0xFEFF)
			return 2;
		if (ch >= 0x1100 && ch <= 0x11FF || ch >= 0x2E80 && ch <= 0xA4CF || ch >= 0xAC00 && ch <= 0xD7AF
				|| ch >= 0xF900 && ch <= 0xFAFF || ch >= 0xFE30 && ch <= 0xFE4F || ch >= 0xFF00 && ch <= 0xFFEF)
			return 1;
		return 0;
	}
}
