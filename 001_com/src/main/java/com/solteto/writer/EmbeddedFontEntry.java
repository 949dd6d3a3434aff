package com.solteto.writer;

import app.chart.EotDecoder;
import app.chart.FontFile;
import app.chart.FontParser;

/**
 * An embedded font entry.
 * 
 */
class EmbeddedFontEntry {
	/**
	 * Initializes a new instance.
	 * 
	 * @param fontData Data of the embedded font. 
	 * @param row Row index in the font table; also selects the data format.
	 * @param column Column index in the font table.
	 * @param isPrimary Is this font indicated as primary?
	 */
	EmbeddedFontEntry(byte[] fontData, int row, int column, boolean isPrimary) {
		// Null data is rejected here, so every entry holds data.
		if (fontData == null) { 
			throw
					new IllegalArgumentException("fontData");
		}
		
		this.data = fontData;
		this.row = row;
		this.column = column;
		this.primary = isPrimary;
	}
	
	/**
	 * Loads the font.
	 * 
	 * @return Loaded font.
	 */
	private FontFile loadFont() {
		FontFile result = null;
		try {
			if (this.data != null) {
				byte[] embeddedFontData = null;
				// Row 1 data is parsed as is, and row 0 data goes through EotDecoder first. Any
				// other row yields no font.
				if (this.row == 1) {
					embeddedFontData = this.data;
				} else if (this.row == 0) {
					embeddedFontData = EotDecoder.tryDecode(this.data);
				}

				// tryDecode may return null, in which case nothing is parsed and the font stays
				// null.
				if (embeddedFontData != null) {
					FontParser fontParser = new FontParser();
					result = fontParser.parse(embeddedFontData, null);
				}
			}
		} catch (Exception e) {
			// Font instance will get a null reference on error.
		}

		// Any exception thrown by decoding or parsing leaves the result null.
		return (result);
	}
	
	/**
	 * Returns data of the embedded font. 
	 * 
	 * @return Original font data.
	 */
	byte[] getData() {
		return this.data;
	}
	
	/**
	 * Returns the row index in the font table.
	 * 
	 * @return Row index.
	 */
	int getRow() {
		return this.row;
	}

	/**
	 * Returns the column index in the font table.
	 * 
	 * @return Column index.
	 */
	int getColumn() {
		return this.column;
	}

	/**
	 * Is this font indicated as primary?
	 * 
	 * @return true when the font is marked as primary.
	 */
	boolean isPrimary() {
		return this.primary;
	}
	
	/**
	 * Returns the lazily loaded font.
	 * 
	 * @return The embedded font or null if it cannot be loaded.
	 */
	FontFile getFont() {
		if (!this.fontLoaded) {
			this.font = this.loadFont();
			// The flag is set even when loading yields null, so a failed load is not retried.
			this.fontLoaded = true;
		}
		
		return (this.font);
	}

	/** Raw data of the embedded font. */
	private byte[] data;

	/** Row index in the font table. */
	private int row;
	
	/** Column index in the font table. */
	private int column;
	
	/** Is this font indicated as primary? */
	private boolean primary;

	/** Lazily loaded font. */
	private FontFile font;
	
	/** Is the font loaded. */
	private boolean fontLoaded;
}
