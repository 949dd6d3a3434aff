/*
 * Writes XAML attributes for paragraphs, list items, tables, rows and runs through an
 * ElementWriter. The non-private methods read formats from the model and pass them to shared
 * helpers: writeThickness for four-sided lengths, writeBorders for border width and brush,
 * writeBackgroundAndForeground for fill and line colors, and writeFlowDirection for right-to-left
 * flow. Value strings come from XamlValues, and lengths are written in points.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Formats;
import app.chart.MathUtil;
import app.chart.StringUtils;

import java.io.IOException;

class XamlPropertyWriter
{
	/**
	 * Returns the first visible border in argument order, or null when all four are missing or
	 * zero-sized; the parameter names do not decide which side is tried first.
	 */
	private static BorderAttributes firstVisibleBorder(BorderAttributes left,
			BorderAttributes top, BorderAttributes right, BorderAttributes bottom)
			throws IOException
	{
		if (!hasVisibleBorder(left))
		{
			if (hasVisibleBorder(top))
			{
				left = top;
			}
			else if (hasVisibleBorder(right))
			{
				left = right;
			}
			else if (hasVisibleBorder(bottom))
			{
				left = bottom;
			}
			else
			{
				left = null;
			}
		}
		return left;
	}

	static void writeParagraph(ElementWriter writer, ContentBlock par) throws IOException
	{
		writeParagraphProperties(writer, par, false);
	}

	/**
	 * When parInList is true, margins and borders are skipped, and the text indent comes from
	 * ParagraphMetrics instead of the spacing-after value.
	 */
	private static void writeParagraphProperties(ElementWriter writer, ContentBlock par,
			boolean parInList) throws IOException
	{
		ParagraphFormat pf = par.getParagraphFormat();
		writer.writeBoolIfTrue("KeepTogether", pf.isKeepNext());
		writer.writeBoolIfTrue("KeepWithNext", pf.isKeepLines());
		// Left is given as the default here, the same name alignmentName returns for code 0 and
		// for unknown codes.
		writer.writeAttributeOrDefault("TextAlignment", XamlValues.alignmentName(pf.getAlignment()),
				"Left");

		if (!parInList)
		{
			// A zero or negative spacing-after value writes no TextIndent.
			if (pf.getSpacingAfter() > 0)
			{
				writer.writeOptionalString("TextIndent",
						XamlValues.formatLength(pf.getSpacingAfter(), "pt"));
			}
			writeThickness(writer, "Margin", pf.getFirstLineIndent(), pf.getLeftIndent(), pf
					.getSpacingBefore(), pf.getRightIndent());
		}
		else
		{
			ParagraphMetrics paragraphMetrics = ParagraphMetrics.measure(par);
			if (paragraphMetrics.hasFirstLineIndentValue())
			{
				writer.writeOptionalString("TextIndent",
						XamlValues.formatLength(paragraphMetrics.getFirstLineIndent(), "pt"));
			}
		}

		writeBackgroundAndForeground(writer, pf.getRunPropertiesSet());

		if (!parInList)
		{
			// getBottomBorder holds the top border (slot 3) and getTopBorder the bottom one (slot 0).
			writeBorders(writer, pf.getFontSpecs().getBottomBorder(), pf.getFontSpecs()
					.getLeftBorder(), pf.getFontSpecs().getRightBorder(), pf.getFontSpecs()
					.getTopBorder());
		}

		// FlowDirection RightToLeft is written only when isHidden is true.
		writeFlowDirection(writer, pf.isHidden());
	}

	private static void writeBackgroundAndForeground(ElementWriter writer, Style rpSet)
			throws IOException
	{
		// A null style writes nothing, and each color is written only when it is not transparent.
		if (rpSet != null)
		{
			if (rpSet.getFillColor().isTransparent() == false)
			{
				writer.writeOptionalString("Background", XamlValues.colorToHex(rpSet
						.getFillColor()));
			}
			if (rpSet.getLineColor().isTransparent() == false)
			{
				writer.writeOptionalString("Foreground", XamlValues.colorToHex(rpSet
						.getLineColor()));
			}
		}
	}

	static void writeTableProperties(ElementWriter writer, Table table)
	{
		writeThickness(writer, "Padding", table.getLeftMargin(), table.getTopMargin(), table
				.getRightMargin(), table.getBottomMargin());
		// Only the left side carries the indent, so a zero indent gives four equal values and a
		// single length.
		writeThickness(writer, "Margin", table.getIndent(), 0, 0, 0);
		writer.writeOptionalString("CellSpacing", StringUtils.format("{0}pt", new Object[] {
				Formats.formatDoubleTwoDecimals(table.getCellSpacing()) }));

		writeFlowDirection(writer, table.isAutoFit());
	}

	static void writeRowProperties(ElementWriter writer, CellProperties cell) throws IOException
	{
		// getBorderLeftValue holds the top border (3110) and getBorderTopValue the left one (3120).
		writeBorders(writer, cell.getBorderLeftValue(), cell.getBorderTopValue(), cell
				.getBorderRightValue(), cell.getBorderBottomValue());
		writeBackgroundAndForeground(writer, cell.getShading());
	}

	/**
	 * Nothing is written unless at least one side is visible. Then invisible sides count as width
	 * 0, and the brush comes from the first visible side in argument order.
	 */
	private static void writeBorders(ElementWriter writer, BorderAttributes top,
			BorderAttributes left, BorderAttributes right, BorderAttributes bottom)
			throws IOException
	{
		// check for border
		BorderAttributes b = firstVisibleBorder(top, left, right, bottom);
		if (b != null)
		{
			writeThickness(writer, "BorderThickness", hasVisibleBorder(left) ? left.getWidth() : 0,
					hasVisibleBorder(top) ? top.getWidth() : 0, hasVisibleBorder(right) ? right
							.getWidth() : 0, hasVisibleBorder(bottom) ? bottom.getWidth() : 0);
			// A transparent border color is written as black instead.
			writer.writeOptionalString("BorderBrush", XamlValues.colorToHex(b.getStyle()
					.isTransparent() ? ArgbColor.BLACK : b.getStyle()));
		}
	}

	static void writeFontProperties(ElementWriter writer, Run cf,
			ColorResolver colorResolver, boolean shading) throws IOException
	{
		writer.writeOptionalString("FontFamily", cf.getFontName());
		writer.writeOptionalString("FontSize", StringUtils.format("{0}pt", new Object[] {
				Formats.formatDoubleTwoDecimals(cf.getFontSize()) }));

		if (cf.isItalic())
		{
			writer.writeOptionalString("FontStyle", "Italic");
		}

		if (cf.isBold())
		{
			writer.writeOptionalString("FontWeight", "Bold");
		}

		// Underline is written whenever getSpacing returns a nonzero value.
		if (cf.getSpacing() != 0)
		{
			writer.writeOptionalString("TextDecorations", "Underline");
		}

		// Caps takes precedence: caps gives AllSmallCaps, and emboss alone gives SmallCaps.
		if (cf.isCaps() || cf.isEmboss())
		{
			writer.writeOptionalString("Typography.Capitals", cf.isCaps() ? "AllSmallCaps"
					: "SmallCaps");
		}

		// With shading set, the highlight background, foreground color and flow direction are all
		// left out.
		if (shading == false)
		{
			if (!cf.getHighlight().isTransparent())
			{
				writer.writeOptionalString("Background", XamlValues.colorToHex(cf.getHighlight()));
			}

			// The run color passes through colorResolver before it is turned into hex.
			writer.writeOptionalString("Foreground", XamlValues.colorToHex(colorResolver
					.resolve(cf.getColorValue())));

			writeFlowDirection(writer, cf.isStrike());
		}
	}

	/**
	 * Equal sides, compared approximately, collapse to one length, so 5,5,5,5 gives a single
	 * value. 5,0,0,0 gives four comma-separated lengths in left, top, right, bottom order.
	 */
	private static void writeThickness(ElementWriter writer, String name, double left,
			double top, double right, double bottom)
	{
		if (MathUtil.approximatelyEquals(left, top)
				&& MathUtil.approximatelyEquals(left, right)
				&& MathUtil.approximatelyEquals(left, bottom))
		{
			// same value
			writer.writeOptionalString(name, XamlValues.formatLength(left, "pt"));
		}
		else
		{
			writer.writeOptionalString(name, StringUtils.format("{0},{1},{2},{3}", new Object[] {
					XamlValues.formatLength(left, "pt"), XamlValues.formatLength(top, "pt"),
					XamlValues.formatLength(right, "pt"), XamlValues.formatLength(bottom, "pt") }));
		}
	}

	private static void writeFlowDirection(ElementWriter writer, boolean bidi)
	{
		if (bidi)
		{
			writer.writeOptionalString("FlowDirection", "RightToLeft");
		}
	}

	/**
	 * A border counts as visible when it exists and its size is nonzero; its width is not checked.
	 */
	private static boolean hasVisibleBorder(BorderAttributes b) throws IOException
	{
		return b != null && (b.getSize() != 0);
	}

	static void writeListItem(ElementWriter writer, ContentBlock par) throws IOException
	{
		ParagraphMetrics pm = ParagraphMetrics.measure(par);
		writer.writeOptionalString("Padding", "0");

		// MarkerOffset is written from the measured right indent only when the metrics report one.
		if (pm.hasRightIndentValue())
		{
			writer.writeOptionalString("MarkerOffset", XamlValues.formatLength(pm.getRightIndent(),
					"pt"));
		}

		// find corresponding level
		ListLevelFormat lvl = par.getCharFormat().getListLevel();

		// Start values of zero or below are left out.
		if (lvl.getStartValueNumber() > 0)
		{
			writer.writeIntValue("StartIndex", lvl.getStartValueNumber());
		}
		// An unrecognised list code gives an empty MarkerStyle string.
		writer.writeOptionalString("MarkerStyle", XamlValues.listStyleName(lvl));
		writeFlowDirection(writer, par.getParagraphFormat().isHidden());
	}

	static void writeListItemMargins(ElementWriter writer, ContentBlock par) throws IOException
	{
		ParagraphFormat pf = par.getParagraphFormat();
		ParagraphMetrics pm = ParagraphMetrics.measure(par);
		// The left margin comes from the measured paragraph, and the other three sides come from
		// the paragraph format.
		writeThickness(writer, "Margin", pm.getLeftIndent(), pf.getLeftIndent(), pf
				.getSpacingBefore(), pf.getRightIndent());
		// borders
		// getBottomBorder holds the top border (slot 3) and getTopBorder the bottom one (slot 0).
		writeBorders(writer, pf.getFontSpecs().getBottomBorder(), pf.getFontSpecs()
				.getLeftBorder(), pf.getFontSpecs().getRightBorder(), pf.getFontSpecs()
				.getTopBorder());
	}

	static void writeParagraphInList(ElementWriter writer, ContentBlock par) throws IOException
	{
		writeParagraphProperties(writer, par, true);
	}
}
