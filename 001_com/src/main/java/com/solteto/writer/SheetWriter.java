/*
 * Static helpers that prepare the paragraph where a field writes generated content. They set
 * default fonts and sizes, place a right-side tab stop at the column width, and reset run and
 * paragraph formatting while keeping the hidden or strike flag in bidi documents. newSheetState or
 * configureSheet positions the builder at the field end before the other helpers act on its
 * current paragraph.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.CharUtils;
import app.chart.Units;

class SheetWriter {
	private static int[] COLUMN_WIDTHS;

	static int charCodeOf(String text) {
		// null gives -1, "" gives -2, otherwise the upper-cased first character: "abc" gives 65
		// for 'A'.
		return text == null?-1:(text.length() == 0?-2:(int)CharUtils.toUpperChar(text.charAt(0)));
	}

	static DocumentBuilder2 newSheetState(Field field) throws IOException {
		DocumentBuilder2 builder = new DocumentBuilder2(field.getFieldContext());
		builder.setNode(field.getEnd());
		// A new paragraph is inserted unless the field start has no preceding content.
		if(!field.getStart().hasNoPreviousContent()) {
			builder.insertParagraph();
		}

		return builder;
	}

	static void writeFonts(Document2 document, DocumentContext3 context) throws IOException {
		boolean bidiEnabled = document.getResourceCache().isEnabled();
		// With a layout engine, theme font references are set; without one, fixed font names are
		// used. Keys 270, 235 and 350 are set only when bidi is enabled.
		if(document.getLayoutEngine() != null) {
			context.setProperty(230, FontName.ofTheme(131076));
			context.setProperty(240, FontName.ofTheme(131076));
			if(bidiEnabled) {
				context.setProperty(270, FontName.ofTheme(131074));
				context.setProperty(235, FontName.ofTheme(131075));
			}
		} else {
			context.setProperty(230, FontName.ofName("Calibri"));
			context.setProperty(240, FontName.ofName("Calibri"));
			if(bidiEnabled) {
				context.setProperty(270, FontName.ofName("Arial"));
				context.setProperty(235, FontName.ofName("Calibri"));
			}
		}

		context.setProperty(190, 22);
		if(bidiEnabled) {
			context.setProperty(350, 22);
		}

		context.setProperty(440, BoolExpr.FALSE);
	}

	/**
	 * Acts only when the paragraph's last tab stop (its own with its style's, as NumberedListField
	 * reads them) is not alignment 2. Column width is (text
	 * width - spacing*(n-1))/n: 468 pt, two columns and 720 twentieths (36 pt) give 216, so the
	 * stop lands at 215.5.
	 */
	static void addTrailingBreak(DocumentBuilder2 builder) throws IOException {
		ContentBlock paragraph = builder.getCurrentParagraph();
		TabStops tabStops = paragraph.buildProperties(0).getHandler();
		if(tabStops == null || tabStops.size() == 0 || tabStops.getTabStop(tabStops.size() - 1).getAlignment() != 2) {
			Group section = builder.getCurrentSection();
			int columnCount = section.getState().getColumnCount();
			double textWidth = section.getCache().getHorizontalExtent();
			// A single column uses the full text width, so 468 pt gives a stop at 467.5.
			double columnWidth = columnCount > 1?(textWidth - Units.twentiethsToPoints(section.getState().getColumnSpacing()) * (columnCount - 1)) / columnCount:textWidth;
			setPosition(builder, columnWidth - 0.5D, 2, 1);
		}

	}

	static void setPosition(DocumentBuilder2 builder, double position, int type, int alignment) throws IOException {
		ContentBlock paragraph = builder.getCurrentParagraph();
		ParagraphFormat format = paragraph.getParagraphFormat();
		// The stop is added only if the base style has none at that position, so repeated calls do
		// not add a duplicate.
		if(format.getCharStyle().getBaseStyle().getParagraphFormat().getShading().getTabStopAtPoints(position) == null) {
			format.getShading().addTabStop(position, type, alignment);
		}

	}

	static void configureSheet(Field field, DocumentBuilder2 builder, int styleId) throws IOException {
		builder.setNode(field.getEnd());
		builder.insertParagraph();
		builder.setNode(builder.getCurrentParagraph().getLastNode());
		ParagraphProperties paragraphDefaults = field.getStart().getDocument().getSections().getParagraphDefaults();
		boolean bidiEnabled = builder.getDocument().getResourceCache().isEnabled();
		boolean restore = false;
		// Each flag is read before clearProperties, because the clear would lose it; when it was
		// set, hidden is set again afterwards.
		if(bidiEnabled) {
			restore = builder.getCharacterProperties().isBidi();
		}

		builder.getCharacterProperties().clearProperties();
		builder.getCharacterProperties().setStyleIdValue(styleId);
		if(restore) {
			builder.getCharacterProperties().setHidden(true);
		}

		restore = false;
		if(bidiEnabled) {
			restore = builder.getCurrentParagraph().getParagraphFormat().isHidden();
		}

		builder.getCurrentParagraph().getParagraphFormat().clearProperties();
		if(restore) {
			builder.getCurrentParagraph().getParagraphFormat().setHidden(true);
		}

		// COLUMN_WIDTHS is passed as the list of keys copied from the document's paragraph
		// defaults onto the new paragraph.
		paragraphDefaults.applyKeysTo(COLUMN_WIDTHS, builder.getCurrentParagraph().getProperties());
	}

	/**
	 * Clears the builder's run formatting before the text that follows. As in configureSheet, a
	 * document with bidi enabled keeps the text direction: key 265 (\rtlch, w:rtl) is read before
	 * the reset and restored after it.
	 */
	static void resetFormatting(Document2 document, DocumentBuilder2 builder) throws IOException {
		Run run = builder.getFieldHelper();
		boolean restoreRtl = document.getResourceCache().isEnabled() && run.isStrike();
		run.clear();
		if(restoreRtl) {
			run.setStrike(true);
		}
	}

	/**
	 * Appends an empty text node to the current paragraph and returns it for the caller to fill.
	 */
	static AbstractNode newLayout(DocumentBuilder2 builder) {
		TextNode textNode = new TextNode(builder.getDocument());
		builder.getCurrentParagraph().appendChild(textNode);
		return textNode;
	}

	static {
		COLUMN_WIDTHS = new int[]{1292, 1302, 1340, 1310, 1420, 1520, 1500, 1490, 1330, 1320, 1430, 1290, 1300, 1480, 1660};
	}
}
