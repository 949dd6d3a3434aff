package app.chart;

import java.io.IOException;

/**
 * Base for font subsetters. A per-character cache records what each character's glyph id becomes
 * after the subclass's mapGlyph, and the write methods build the subset from that cache.
 * Subclasses call initCache in their own constructor, after their state exists.
 */
public abstract class FontSubset {
	private CharMap widthCache = new CharMap();
	private FontFile font;

	protected FontSubset(FontFile fontFile) {
		this.font = fontFile;
	}

	protected abstract int mapGlyph(int glyphId);

	public abstract IntObjectMap parseGlyphs();

	public abstract void writeSubset(DataStream output) throws IOException;

	/**
	 * Looks up the glyph id in the char map and passes it through mapGlyph once per character;
	 * later calls return the stored value.
	 */
	public int glyphWidth(int ch) {
		if (this.widthCache.containsKey(ch)) {
			return (Integer) this.widthCache.get(ch);
		}

		int mapped = this.getFontFile().getCharMap().getGlyph(ch).getGlyphId();

		int value = mapGlyph(mapped);
		this.widthCache.put(ch, value);
		return value;
	}

	public abstract void writeSubsetPrefixed(DataStream output)
			throws IOException;

	public abstract boolean isCidFont();

	protected void initCache() {
		this.glyphWidth(this.getFontFile().getCharMap().getFirstCode());
	}

	public abstract void writeSubsetHeaderless(DataStream output) throws IOException;

	public FontFile getFontFile() {
		return this.font;
	}
	
	public CharMap getWidthCache() {
		return this.widthCache;
	}
}
