/*
 * Renumbers the glyphs it meets densely from zero and writes the subset in the same three forms as
 * the other subsetters. It can also parse the glyphs it keeps.
 */
package app.chart;

import java.io.IOException;

public final class CompactFontSubset extends FontSubset {
	/**
	 * Maps each source glyph id to its dense new id. It already exists when initCache runs in the
	 * constructor, because field initializers run as soon as super() returns.
	 */
	private CharMap glyphIdMap = new CharMap();
	
	public CompactFontSubset(FontFile fontFile) {
		super(fontFile);
		initCache();
	}
	
	/**
	 * A new id is the map's current size. Meeting glyph 37, then 5, then 37 again yields 0, 1, 0.
	 */
	@Override
	protected int mapGlyph(int glyphId) {
		int id;
		if (this.glyphIdMap.containsKey(glyphId)) {
			id = (Integer) this.glyphIdMap.get((char) glyphId);
		} else {
			id = this.glyphIdMap.size();
			this.glyphIdMap.add((char) glyphId, id);
		}
		return id;
	}
	
	@Override
	public IntObjectMap parseGlyphs() {
		return new SubsetWriter().write(this.getFontFile(), this.glyphIdMap, this.getFontFile().getUnitsPerEm());
	}

	@Override
	public void writeSubset(DataStream output) throws IOException {
		new SubsetWriter().write(this.getFontFile(), this.getWidthCache(), this.glyphIdMap, output, new SfntWriter());
	}

	@Override
	public boolean isCidFont() {
		return false;
	}

	@Override
	public void writeSubsetPrefixed(DataStream output) throws IOException {
		new SubsetWriter().write(this.getFontFile(), this.getWidthCache(), this.glyphIdMap, output, new TrueTypeWriter());
	}

	@Override
	public void writeSubsetHeaderless(DataStream output) throws IOException {
		new SubsetWriter().write(this.getFontFile(), this.getWidthCache(), this.glyphIdMap, output);
	}
	
}
