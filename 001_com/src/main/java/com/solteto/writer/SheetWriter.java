package com.solteto.writer;

import java.io.IOException;

import app.chart.CharUtils;
import app.chart.Units;

class SheetWriter {
	private static int[] COLUMN_WIDTHS;

	/**
	 * Returns -1 for null, -2 for empty, otherwise the upper-cased first character, so "abc" gives
	 * 65.
	 */
	static int charCodeOf(String var0) {
		return var0 == null?-1:(var0.length() == 0?-2:(int)CharUtils.toUpperChar(var0.charAt(0)));
	}

	/**
	 * A paragraph is inserted at the field end unless the start has no content before it.
	 */
	static DocumentBuilder2 newSheetState(Field var0) throws IOException {
		DocumentBuilder2 var1 = new DocumentBuilder2(var0.getFieldContext());
		var1.setNode(var0.getEnd());
		if(!var0.getStart().hasNoPreviousContent()) {
			var1.insertParagraph();
		}

		return var1;
	}

	/**
	 * Theme fonts are used with a layout engine and named fonts otherwise; the bidi properties are
	 * set only when bidi is enabled.
	 */
	static void writeFonts(Document2 var0, DocumentContext3 var1) throws IOException {
		boolean var2 = var0.getResourceCache().isEnabled();
		if(var0.getLayoutEngine() != null) {
			var1.setProperty(230, FontName.ofTheme(131076));
			var1.setProperty(240, FontName.ofTheme(131076));
			if(var2) {
				var1.setProperty(270, FontName.ofTheme(131074));
				var1.setProperty(235, FontName.ofTheme(131075));
			}
		} else {
			var1.setProperty(230, FontName.ofName("Calibri"));
			var1.setProperty(240, FontName.ofName("Calibri"));
			if(var2) {
				var1.setProperty(270, FontName.ofName("Arial"));
				var1.setProperty(235, FontName.ofName("Calibri"));
			}
		}

		var1.setProperty(190, 22);
		if(var2) {
			var1.setProperty(350, 22);
		}

		var1.setProperty(440, BoolExpr.FALSE);
	}

	/**
	 * Acts only when the paragraph's last tab stop (its own with its style's, as NumberedListField
	 * reads them) is not alignment 2. Column width is (text
	 * width - spacing*(n-1))/n: 468 pt, two columns and 720 twentieths (36 pt) give 216, so the
	 * stop lands at 215.5.
	 */
	static void addTrailingBreak(DocumentBuilder2 var0) throws IOException {
		ContentBlock var1 = var0.getCurrentParagraph();
		TabStops var2 = var1.buildProperties(0).getHandler();
		if(var2 == null || var2.size() == 0 || var2.getTabStop(var2.size() - 1).getAlignment() != 2) {
			Group var3 = var0.getCurrentSection();
			int var4 = var3.getState().getColumnCount();
			double var5 = var3.getCache().getHorizontalExtent();
			double var7 = var4 > 1?(var5 - Units.twentiethsToPoints(var3.getState().getColumnSpacing()) * (double)(var4 - 1)) / (double)var4:var5;
			setPosition(var0, var7 - 0.5D, 2, 1);
		}

	}

	/**
	 * Skips positions where the base style already has a tab stop, to avoid duplicates.
	 */
	static void setPosition(DocumentBuilder2 var0, double var1, int var3, int var4) throws IOException {
		ContentBlock var5 = var0.getCurrentParagraph();
		ParagraphFormat var6 = var5.getParagraphFormat();
		if(var6.getCharStyle().getBaseStyle().getParagraphFormat().getShading().getTabStopAtPoints(var1) == null) {
			var6.getShading().addTabStop(var1, var3, var4);
		}

	}

	/**
	 * Bidi flags are read before formatting is cleared and restored afterwards, so a reset keeps
	 * the text direction.
	 */
	static void configureSheet(Field var0, DocumentBuilder2 var1, int var2) throws IOException {
		var1.setNode(var0.getEnd());
		var1.insertParagraph();
		var1.setNode(var1.getCurrentParagraph().getLastNode());
		PropertySet2 var4 = (PropertySet2)var0.getStart().getDocument().getSections().getParagraphDefaults();
		boolean var5 = var1.getDocument().getResourceCache().isEnabled();
		boolean var6 = false;
		if(var5) {
			var6 = var1.getCharacterProperties().isBidi();
		}

		var1.getCharacterProperties().clearProperties();
		var1.getCharacterProperties().setStyleIdValue(var2);
		if(var6) {
			var1.getCharacterProperties().setHidden(true);
		}

		var6 = false;
		if(var5) {
			var6 = var1.getCurrentParagraph().getParagraphFormat().isHidden();
		}

		var1.getCurrentParagraph().getParagraphFormat().clearProperties();
		if(var6) {
			var1.getCurrentParagraph().getParagraphFormat().setHidden(true);
		}

		var4.applyKeysTo(COLUMN_WIDTHS, var1.getCurrentParagraph().getProperties());
	}

	/**
	 * Clears the builder's run formatting before the text that follows. As in configureSheet, a
	 * document with bidi enabled keeps the text direction: key 265 (\rtlch, w:rtl) is read before
	 * the reset and restored after it.
	 */
	static void resetFormatting(Document2 var0, DocumentBuilder2 var1) throws IOException {
		Run var2 = var1.getFieldHelper();
		boolean var3 = var0.getResourceCache().isEnabled() && var2.isStrike();
		var2.clear();
		if(var3) {
			var2.setStrike(true);
		}
	}

	/**
	 * Appends a new empty text node to the current paragraph and returns it.
	 */
	static AbstractNode newLayout(DocumentBuilder2 var0) {
		TextNode var1 = new TextNode(var0.getDocument());
		var0.getCurrentParagraph().appendChild(var1);
		return var1;
	}

	static {
		COLUMN_WIDTHS = new int[]{1292, 1302, 1340, 1310, 1420, 1520, 1500, 1490, 1330, 1320, 1430, 1290, 1300, 1480, 1660};
	}
}
