package app.chart;

import java.io.IOException;

/**
 * This class represents a format 12 "cmap" table, which describes the mappings
 * between code points (up to 32-bits) and glyph indices. Like the format 4
 * table, each contiguous range of code points maps sequentially to a range of
 * glyph indices, although an individual code point within each range can map to
 * a distinct glyph index.
 * <p>
 * The table consists of an index, which lists the subtable's language ID and
 * the number of subsequent groups, followed by a list of group structures. Each
 * group specifies an inclusive range of code points and a starting glyph index
 * value. The (integer) delta for each range is given by subtracting the group's
 * startCode from its startGlyphCode. The glyph index for a given code point
 * within a group is determined by adding the delta of the code point's group to
 * the code point's value.
 */
class CmapFormat12Subtable extends FontTable {

	/** The language ID of this subtable. */
	private int language;

	/**
	 * Class constructor - creates a format 12 "cmap" table.
	 * 
	 * @param key1
	 *            the platform ID of the new table.
	 * @param key2
	 *            the encoding ID of the new table.
	 * @param chars
	 *            the char code to glyph ID mappings of the new table.
	 * @param language
	 *            the language ID of the new table.
	 */
	public CmapFormat12Subtable(int key1, int key2, IndexMap chars, int language) {
		super(key1, key2, chars);
		this.language = language;
	}

	/**
	 * Reads a format 12 "cmap" subtable from a font stream.
	 * 
	 * @param in
	 *            the font stream.
	 * @param header
	 *            encoding record from the "cmap" table header.
	 * @return the new table object.
	 */
	public static CmapFormat12Subtable read(StreamReader in,
			EncodingRecord header) {

		IndexMap chars = new IndexMap();

		int format;
		int reserved;
		int length;
		int language;
		int groupCount;
		int startCode;
		int endCode;
		int glyphIndex;

		/* Seek to the start of the subtable. */

		in.getBox().seek(header.getOffset());

		/* Read subtable header. */

		format = in.readSwappedUnsignedShort() & 65535;
		reserved = in.readSwappedUnsignedShort();
		length = in.readSwappedInt();
		language = in.readSwappedInt();
		groupCount = in.readSwappedInt();

		/* Build a character mapping to glyph indices. */

		for (int i = 0; i < groupCount; ++i) {

			startCode = in.readSwappedInt();
			endCode = in.readSwappedInt();
			glyphIndex = in.readSwappedInt();

			if (startCode > endCode || startCode < 0 || glyphIndex < 0
					|| endCode > Character.MAX_CODE_POINT) {
				throw new IllegalStateException(
						"Invalid Format12 'cmap' table entry.");
			}

			while (startCode <= endCode) {
				chars.set(startCode, glyphIndex);
				++startCode;
				++glyphIndex;
			}
		}

		chars.set(65535, 0);

		return new CmapFormat12Subtable(header.getPlatformId(), header.getEncodingId(), chars,
				language);
	}

	/**
	 * Returns the language ID of this subtable.
	 * 
	 * @return the language ID of this subtable.
	 */
	public int getLanguage() {
		return this.language;
	}

	@Override
	public void write(StreamWriter out) throws IOException {
		IndexMap chars = this.getHeader();
		out.writeSwappedUnsignedShort(12);
		out.writeSwappedUnsignedShort(0);
		out.writeSwappedInt(chars.size() * 3 * 4 + 4 * 4);
		out.writeSwappedInt(this.language);
		out.writeSwappedInt(chars.size());
		for (int i = 0; i < chars.size(); ++i) {
			int c = chars.keyAt(i);
			int glyphIndex = (Integer) chars.valueAt(i);

			out.writeSwappedInt(c);
			out.writeSwappedInt(c);
			out.writeSwappedInt(glyphIndex);
		}
	}

	/** The char code to glyph ID mappings. */
	public IndexMap getMappings() {
		return getHeader();
	}
}
