/*
 * Emits a font subset as SVG, either as a font element with a font-face header and one glyph per
 * width-cache entry, or as bare path elements whose ids join the font's resource name and the
 * character code. writeFont and writeSymbols both end in writeGlyphs, which takes outlines from
 * the subset's parsed glyphs and codes and glyph indices from its width cache. All output goes to
 * one XmlWriter, taken from the context when none is passed.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SvgFontWriter extends ContextHolder
{
	public SvgFontWriter(SvgWriter context, XmlWriter writer)
	{
		super(context);
		this.writer = (writer == null) ? context.getXmlWriter() : writer;
	}

	public static int toSvgUnits(int units, FontFile font)
	{
		// Rescales design units to 1024 per em before rounding; 1000 units in a font with 2048
		// units per em give 500.
		float emUnits = units * 1024.0f / font.getUnitsPerEm();

		return Units.twentiethsRounded(emUnits);
	}

	// When true, glyphs are written as path elements instead of font glyphs.
	private void writeGlyphs(FontSubset subset, boolean html) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		FontFile font = subset.getFontFile();
		IntObjectMap glyphs = subset.parseGlyphs();
		PathStringBuilder pathBuilder = new PathStringBuilder();

		final String fontId = getContext().getResourceName(font);

		if (!html)
		{
			// Outline 0 supplies the missing-glyph shape, which only font mode writes.
			GlyphOutlineBuilder outline = (GlyphOutlineBuilder) glyphs.get(0);
			writer.beginElement("missing-glyph");
			writer.writeAttributeEscaped("d", pathBuilder.buildPath(outline.buildOutline(false)));
			writer.endElement();
		}

		for (int i = 0; i < subset.getWidthCache().size(); i++)
		{
			int code = subset.getWidthCache().getCode(i);
			GlyphOutlineBuilder outline = (GlyphOutlineBuilder) glyphs.get(subset.getWidthCache().getGlyphIndex(i));

			if (html)
			{
				writer.beginElement("path");
				// With resource name Font3 and code 65 the id is Font3c65.
				writer.writeAttributeEscaped("id", StringUtils.format("{0}c{1}", fontId, code));
			}
			else
			{
				writer.beginElement("glyph");
				writer.writeAttributeEscaped("unicode", SurrogatePairUtils.fromCodePoint(code));
				writer.writeAttributeEscaped("horiz-adv-x", Integer.toString(toSvgUnits(font.getCharMap().getGlyph(code).getAdvance(), font)));
			}

			// A space gets a fixed M0,0 path instead of a built outline.
			String path = (code == ' ') ? "M0,0" : pathBuilder.buildPath(outline.buildOutline(html));
			writer.writeAttributeEscaped("d", path);
			writer.endElement();
		}
	}

	public void writeFont(FontSubset subset) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		FontFile font = subset.getFontFile();
		String id = getContext().getResourceName(font);

		writer.beginElement("font");
		writer.writeAttributeEscaped("id", id);
		writer.writeAttributeEscaped("horiz-adv-x", Integer.toString(toSvgUnits(font.getXMax(), font)));

		writer.beginElement("font-face");
		writer.writeAttributeEscaped("font-family", font.getFamilyName());
		writer.writeAttributeEscaped("font-weight", SvgAttributeFormatter.fontWeightName(font.getStyleFlags()));
		writer.writeAttributeEscaped("font-style", SvgAttributeFormatter.fontStyleName(font.getStyleFlags()));
		writer.writeAttributeEscaped("units-per-em", "20480");
		writer.writeAttributeEscaped("cap-height", Integer.toString(toSvgUnits(font.getYMax(), font)));
		writer.writeAttributeEscaped("x-height", Integer.toString(toSvgUnits(font.getLineHeight(), font)));
		writer.writeAttributeEscaped("ascent", Integer.toString(toSvgUnits(font.getAscender(), font)));
		writer.writeAttributeEscaped("descent", Integer.toString(toSvgUnits(font.getDescender(), font)));
		// Font-Face src.

		writer.beginElement("font-face-src");
		// font-face-name nests inside font-face-src, and both close before font-face does.
		writer.beginElement("font-face-name");
		writer.writeAttributeEscaped("name", font.getPostScriptName());
		writer.endElement();
		writer.endElement();

		// End font face.
		writer.endElement();

		// Glyphs follow the closed font-face, inside the still-open font element.
		writeGlyphs(subset, false);

		// End font.
		writer.endElement();
	}

	public void writeSymbols(FontSubset subset) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// HTML mode writes only id-bearing paths, with no enclosing font and no missing-glyph.
		writeGlyphs(subset, true);
	}

	private XmlWriter writer;
}
