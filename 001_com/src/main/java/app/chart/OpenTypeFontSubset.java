/*
 * Writes fonts as whole sfnt data. If the font file is a subset, SubsetWriter produces the bytes;
 * otherwise the font's source stream is copied through. The prefixed form re-parses those bytes
 * and rewrites every table through TrueTypeWriter. Reports itself as a CID font and throws for the
 * PostScript headerless form.
 */
package app.chart;

import java.io.IOException;
import java.util.Map;

public class OpenTypeFontSubset extends FontSubset {
	public OpenTypeFontSubset(FontFile fontFile) {
		super(fontFile);
		
		this.initCache();
		this.loadCodeMappings();
	}
	
	/**
	 * Validates the sfnt input, copies each table by its tag into a TrueTypeWriter built with the
	 * input's sfnt version, then writes the result to output.
	 */
	private static void copyDictEntries(DataStream input, DataStream output) throws IOException {
		SfntParser table = new SfntParser(input);
		table.validate();
		
		TrueTypeWriter dictionary = new TrueTypeWriter(table.getOffsetTable().sfntVersion);

		// write dictionary entries
		for (Object item : table.getTables()) {
			String key = (String) ((Map.Entry) item).getKey();
			byte[] reader = table.readTable(key);
			
			dictionary.writeEntry(key, reader);
		}

		dictionary.write(output);
	}

	/**
	 * Fills the cache with every code-to-glyph pair of the char map, not only the characters in
	 * use. The char cast keeps only the low 16 bits of each code.
	 */
	private void loadCodeMappings() {
		for (CmapEntry mapping : (Iterable<CmapEntry>) this.getFontFile().getCharMap().getAllGlyphs()) {
			this.getWidthCache().put((char) mapping.getCode(), mapping.getGlyphId());
		}
	}
	
	@Override
	protected int mapGlyph(int glyphId) {
		return glyphId;
	}

	@Override
	public IntObjectMap parseGlyphs() {
		throw new IllegalStateException(
				"Parsing glyph data of OpenType(CFF) font is not supported.");
	}

	@Override
	public void writeSubset(DataStream output) throws IOException {
		if (this.getFontFile().isSubset()) {
			new SubsetWriter().write(this.getFontFile(), output);
		} else {
			// The source stream is opened here and closed in finally, even when copying fails.
			DataStream input = this.getFontFile().getStyleSource().getStream();

			try {
				Strings.copyStream(input, output);
			} finally {
				if (input != null) {
					input.close();
				}
			}
		}
	}
	
	@Override
	public void writeSubsetPrefixed(DataStream output) throws IOException {
		if (this.getFontFile().isSubset()) {
			ByteArrayBuffer temp = new ByteArrayBuffer();
			
			try {
				new SubsetWriter().write(this.getFontFile(), temp);
				// Rewinds the buffer so the parser reads the freshly written subset from its first
				// byte.
				temp.seek(0);
		
				copyDictEntries(temp, output);
			} finally {
				if (temp != null) {
					temp.close();
				}
			}
		} else {
			DataStream input = this.getFontFile().getStyleSource().getStream();

			try {
				copyDictEntries(input, output);
			} finally {
				if (input != null) {
					input.close();
				}
			}
		}
	}

	@Override
	public boolean isCidFont() {
		return true;
	}

	@Override
	public void writeSubsetHeaderless(DataStream output) {
		throw new UnsupportedOperationException("True Type simple subset is not supported in PostScript use True Type Compact subset instead.");
	}

}
