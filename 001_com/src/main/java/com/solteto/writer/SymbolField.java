/*
 * A field whose result is one text node holding the character given by its first operand, with \f
 * setting the font name and \s the font size. readCharCode parses the code, symbolText turns it
 * into text, and getEndRange wraps the node in a one-node BookmarkRange.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.Strings;
import app.chart.Units;

class SymbolField extends Field implements Indexer {
	private static final AttributeIndex switchNames = new AttributeIndex(new String[]{"\\a", "\\j", "\\h", "\\u", "\\f", "\\s"});

	private String symbolText() throws IOException {
		// Under \a, a code above 255 gives "###". Otherwise the code is cast to char, so values
		// above 0xFFFF lose their high bits and unparsable text gives the character with code 0.
		return this.hasAsciiSwitch() && this.readCharCode() > 255 ? "###" : Character.toString((char)this.readCharCode());
	}

	private boolean hasFontSwitch() throws IOException {
		return this.getFieldResult().hasField("\\f");
	}

	private boolean hasSizeSwitch() throws IOException {
		return this.getFieldResult().hasField("\\s");
	}

	@Override
	BookmarkRange getEndRange() throws IOException {
		TextNode textNode = new TextNode(this.getNodeRange(), this.symbolText());
		// The font is set only when \f is present with a non-empty name; the size is cast to int,
		// so 10.5 becomes 10.
		if (this.hasFontSwitch() && Strings.isNotEmpty(this.getFontName())) {
			textNode.getRunProps().setFontName(this.getFontName());
		}

		if (this.hasSizeSwitch()) {
			textNode.getRunProps().setFontSize((int) this.getSize());
		}

		return new BookmarkRange(textNode, textNode);
	}

	@Override
	public int indexOf(String switchName) {
		switch (switchNames.indexOf(switchName)) {
			case 0:
			case 1:
			case 2:
			case 3:
				return 1;
			case 4:
			case 5:
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public int indexAt(int index) {
		return 0;
	}

	// Accepts a decimal code or a "0x"/"0X" hexadecimal one; anything else gives 0.
	int readCharCode() throws IOException {
		String text = this.getFieldResult().getTextAt(0);
		int code = Formats.parseIntSafe(text);
		// Example: "0x41" fails decimal parsing and is read as hexadecimal 41.
		if (code == Integer.MIN_VALUE) {
			code = !text.startsWith("0x") && !text.startsWith("0X") ? 0 : Formats.parseHexString(text.substring(2));
		}

		return code;
	}

	String getFontName() throws IOException {
		return this.getFieldResult().getTextByName("\\f");
	}

	double getSize() throws IOException {
		double size = Formats.parseDouble(this.getFieldResult().getTextByName("\\s"));
		// Without a numeric \s, the size is the document's default run font size (the styles'
		// character defaults, key 190), converted from points to pixels.
		return Double.isNaN(size) ? Units.pointsToPixels(this.getNodeRange().getSections().getCharacterDefaults().getFontSize()) : size;
	}

	boolean hasAsciiSwitch() throws IOException {
		return this.getFieldResult().hasField("\\a");
	}
}
