/*
 * Writes a subset that keeps the font's own glyph ids, as sfnt or TrueType-prefixed data. Glyph
 * parsing and the PostScript headerless form throw.
 */
package app.chart;

import java.io.IOException;

public final class SimpleFontSubset extends FontSubset {
	public SimpleFontSubset(FontFile fontFile) {
		super(fontFile);
		// Caches the char map's first code, so at least one glyph reaches the writer.
		initCache();
	}

	/**
	 * Each cached value is an unchanged glyph id, because mapGlyph returns its input. The map
	 * pairs each id with itself for SubsetWriter, which writes with the given encoder.
	 */
	private void writeGlyphs(DataStream output, Encoder encoder) throws IOException {
		CharMap glyphIdMap = new CharMap();

		for (int i = 0; i < this.getWidthCache().size(); i++) {
			int id = (Integer) this.getWidthCache().getValueAt(i);
			glyphIdMap.put((char) id, id);
		}

		new SubsetWriter().write(this.getFontFile(), glyphIdMap, output,
				encoder);
	}

	@Override
	protected int mapGlyph(int glyphId) {
		return glyphId;
	}

	@Override
	public IntObjectMap parseGlyphs() {
		throw new IllegalStateException(
				"Parsing glyph data for simple font subset is not supported.");
	}

	@Override
	public void writeSubset(DataStream output) throws IOException {
		writeGlyphs(output, new SfntWriter());
	}

	@Override
	public boolean isCidFont() {
		return false;
	}

	@Override
	public void writeSubsetPrefixed(DataStream output) throws IOException {
		writeGlyphs(output, new TrueTypeWriter());
	}

	@Override
	public void writeSubsetHeaderless(DataStream output) {
		throw new UnsupportedOperationException("True Type simple subset is not supported in PostScript use True Type Compact subset instead.");
	}

}
