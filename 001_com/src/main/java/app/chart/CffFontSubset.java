/*
 * Builds subsets that keep the font's own glyph ids and writes them as sfnt data, as
 * TrueType-prefixed data, or wrapped in a PostScript resource as ASCII hex. The constructor caches
 * the char map's first code, so the width cache holds at least that entry before any writer reads
 * it. Glyph parsing is not offered and throws.
 */
package app.chart;

import java.io.IOException;

public final class CffFontSubset extends FontSubset {
	/**
	 * Passed unchanged to SubsetWriter by writeGlyphs.
	 */
	private boolean hexEncoded;

	public CffFontSubset(FontFile fontFile, boolean streamEncoded) {
		super(fontFile);
		initCache();
		this.hexEncoded = streamEncoded;
	}
	
	/**
	 * Breaks the output into lines of 36 bytes each. For 100 bytes, a newline goes before bytes 36
	 * and 72, which gives lines of 36, 36 and 28 bytes.
	 */
	private static String toHexLines(byte[] data) {
		StringBuilder lines = new StringBuilder();
		
		for (int i = 0; i < data.length; ++i) {
			if (i > 0 && i % 36 == 0) {
				StringBuilderUtil.appendNewline(lines);
			}
			
			StringBuilderUtil.appendFormat(lines, "{0:x2}", data[i]);
		}
		
		return lines.toString();
	}
	
	/**
	 * Each cached value is an unchanged glyph id, because mapGlyph returns its input. Those ids
	 * are collected into a map from each id to itself, which SubsetWriter receives together with
	 * the chosen encoder.
	 */
	private void writeGlyphs(DataStream output, Encoder encoder) throws IOException {
		CharMap glyphIdMap = new CharMap();

		for (int i = 0; i < this.getWidthCache().size(); i++) {
			int id = (Integer) this.getWidthCache().getValueAt(i);
			glyphIdMap.put((char) id, id);
		}
		
		new SubsetWriter().write(this.getFontFile(), glyphIdMap, output, this.hexEncoded, encoder);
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
	public void writeSubsetHeaderless(DataStream output) throws IOException {
		String csFontName = this.getFontFile().getCachedFileName().replace(" ", "");

		PsWriter writer = new PsWriter(output);
		writer.write("/FontSetInit /ProcSet findresource begin");
		
		byte[] data;
		int prefixLength;
		
		ByteArrayBuffer temp = new ByteArrayBuffer();
		try {
			PsWriter subWriter = new PsWriter(temp);
			// The StartData line is buffered together with the subset; its length is subtracted
			// below so that only the font program is counted.
			subWriter.write("StartData");
			subWriter.writeLine();
			prefixLength = temp.toByteArray().length;

			writeSubset(temp);

			data = temp.toByteArray();
		} finally {
			if (temp != null) {
				temp.close();
			}
		}
		
		writer.write("/{0} {1}", csFontName, data.length - prefixLength);
		writer.write("currentfile /ASCIIHexDecode filter cvx exec");
		
		// The hex covers the whole buffer, so the StartData line comes before the font program in
		// the decoded data. The closing > marks end of data for the ASCIIHexDecode filter.
		writer.write(toHexLines(data));
		
		writer.write(">");	
		writer.writeLine();
	}
}
