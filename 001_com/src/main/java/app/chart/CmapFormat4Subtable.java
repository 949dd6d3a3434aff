package app.chart;

import java.io.IOException;

/**
 * This class represents a format 4 "cmap" table, which describes the mappings
 * between non-surrogate code points (UCS-2) and glyph indices. Each contiguous
 * range of code points maps sequentially to a range of glyph indices, although
 * an individual code point within each range can map to a distinct glyph index.
 * <p>
 * The table begins with an index, containing entries for the number of
 * contiguous ranges, plus an additional entry for a terminating range (for
 * which the starting and ending code point values are 0xFFFF). Four parallel
 * range tables follow; with arrays storing the starting code point, ending code
 * point, code point delta, and glyph index range offset. The range tables are
 * then followed by an array of glyph index values. This array contains those
 * values that cannot be represented as a sequential mapping within the range
 * tables. An index in the range tables can map a code point to an index in the
 * glyph index array, or to an array in the glyph index array.
 * <p>
 * Note that all arrays are written in big-endian format.
 */
class CmapFormat4Subtable extends FontTable {

	/** The language ID of this subtable. */
	private int language;

	/**
	 * Class constructor - creates a format 4 "cmap" table from the mappings
	 * below the supplementary code point range.
	 * 
	 * @param key1
	 *            the platform ID of the new table.
	 * @param key2
	 *            the encoding ID of the new table.
	 * @param map
	 *            the char code to glyph ID mappings.
	 * @param language
	 *            the language ID of the new table.
	 */
	public CmapFormat4Subtable(int key1, int key2, IndexMap map, int language) {
		super(key1, key2, copyMappingsUntilEnd(map));
		this.language = language;
	}

	/**
	 * Reads a format 4 "cmap" subtable from a font stream.
	 * 
	 * @param in
	 *            the font stream.
	 * @param header
	 *            encoding record from the "cmap" table header.
	 * @return the new table object.
	 */
	public static CmapFormat4Subtable read(StreamReader in,
			EncodingRecord header) {

		IndexMap chars = new IndexMap();

		int index;
		int length;
		int language;
		int segCountX2;
		int segCount;
		int searchRange;
		int entrySelector;
		int rangeShift;
		int endCode[];
		int startCode[];
		int idDelta[];
		int idRangeOffset[];
		int glyphIdArray[];

		/* Seek to the start of the subtable. */

		in.getBox().seek(header.getOffset());

		/* Read subtable header. */
		int format = in.readSwappedUnsignedShort() & 65535;
		length = in.readSwappedUnsignedShort() & 65535;
		language = in.readSwappedUnsignedShort() & 65535;

		/* Read segment array sizes. */

		segCountX2 = in.readSwappedUnsignedShort() & 65535;
		segCount = segCountX2 / 2;
		searchRange = in.readSwappedUnsignedShort();
		entrySelector = in.readSwappedUnsignedShort();
		rangeShift = in.readSwappedUnsignedShort();

		/* Read segment range arrays. */
		endCode = readUShortArray(in, segCount);
		index = in.readSwappedUnsignedShort(); // Reserved 2 bytes
		startCode = readUShortArray(in, segCount);
		idDelta = readShortArray(in, segCount);
		idRangeOffset = readUShortArray(in, segCount);

		/* Determine size of glyphIdArray. */

		int segmentEnd = (int) header.getOffset() + length;
		int bytesRemainingEstimate = (segmentEnd - (int) in.getBox().getPosition()) / 2;

		/*
		 * Some fonts contain an incorrect size for the cmap subtable. If the 4
		 * bytes after the estimated end of the subtable are within the stream,
		 * two more glyph index entries are read.
		 */
		if (segmentEnd + 4 <= in.getBox().getLength()) {
			bytesRemainingEstimate += 2;
		}

		glyphIdArray = readUShortArray(in, bytesRemainingEstimate);

		/* Build a character mapping to glyph indices. */

		for (int seg = 0; seg < segCount; ++seg) {
			for (int c = startCode[seg]; c <= endCode[seg]; ++c) {

				if (c == 65535) {
					index = 0; /* 0xFFFF is always mapped to zero. */
				} else {
					switch (idRangeOffset[seg]) {

					case 65535:
						index = 0; /* No mapping to glyph indices. */
						break;

					case 0:
						index = (c + idDelta[seg]) & 65535;

						/*
						 * This shouldn't happen but some fonts contain a
						 * mapping to this magic index 65535. We assume that
						 * this should still be zero.
						 */
						if (index == 65535) {
							index = 0;
						}
						break;

					default:
						int glyphIdIndex = (c - startCode[seg])
								+ idRangeOffset[seg] / 2 - segCount + seg;

						if (glyphIdIndex < 0 || glyphIdIndex >= glyphIdArray.length) {
							index = 0; /* Offset points outside the glyph index array. */
							break;
						}

						index = glyphIdArray[glyphIdIndex];

						if (index != 0) {
							index = (index + idDelta[seg]) & 65535;
						}
						break;
					}
				}

				chars.set(c, index);
			}
		}

		return new CmapFormat4Subtable(header.getPlatformId(), header.getEncodingId(), chars, language);
	}

	private static IndexMap copyMappingsUntilEnd(IndexMap map) {
		IndexMap result = new IndexMap();
		for (int i = 0; i < map.size(); i++) {
			int code = map.keyAt(i);
			if (SurrogatePairUtils.isSupplementary(code)) {
				break;
			}
			result.add(code, map.valueAt(i));
		}
		return result;
	}

	private static void writeIntArray(int[] array, StreamWriter out)
			throws IOException {
		for (int i = 0; i < array.length; i++) {
			out.writeSwappedShort(array[i]);
		}
	}

	/**
	 * Reads an array of unsigned 16-bit values from a font stream.
	 * 
	 * @param in
	 *            the font stream.
	 * @param size
	 *            size of the array.
	 * @return the new array.
	 */
	private static int[] readUShortArray(StreamReader in, int size) {
		int[] array = new int[size];

		for (int i = 0; i < size; ++i) {
			array[i] = in.readSwappedUnsignedShort() & 65535;
		}

		return array;
	}

	/**
	 * Reads an array of 16-bit values from a font stream.
	 * 
	 * @param in
	 *            the font stream.
	 * @param size
	 *            size of the array.
	 * @return the new array.
	 */
	private static int[] readShortArray(StreamReader in, int size) {
		int[] array = new int[size];

		for (int i = 0; i < size; ++i) {
			array[i] = in.readSwappedShort();
		}

		return array;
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

		int subtableStartIndex = (int) out.getBox().getPosition();
		out.writeSwappedShort(4);

		int endCode[];
		int startCode[];
		int idDelta[];
		int idRangeOffset[];
		int glyphIdArray[];

		boolean needsClosing = !chars.containsKey(0xFFFF);
		int reqCount = needsClosing ? 1 : 0;
		for (int i = 0; i < chars.size(); ++i) {
			if (i == 0 || chars.keyAt(i) != chars.keyAt(i - 1) + 1) {
				++reqCount;
			}
		}
		int segCount = reqCount;
		int segCountX2 = segCount * 2;

		int searchRange = 2 << (int) Math.floor(Math.log(segCount) / Math.log(2));
		int entrySelector = (int) (Math.log(searchRange / 2.0) / Math.log(2.0));
		int rangeShift = segCount * 2 - searchRange;

		endCode = new int[segCount];
		startCode = new int[segCount];
		idDelta = new int[segCount];
		idRangeOffset = new int[segCount];
		int[] segFirst = new int[segCount];
		int glyphIdCount = 0;
		int seg = -1;

		for (int i = 0; i < chars.size(); ++i) {
			int c = chars.keyAt(i);
			int glyphIndex = (Integer) chars.valueAt(i);

			if (seg < 0 || c != endCode[seg] + 1) {
				++seg;
				segFirst[seg] = i;
				startCode[seg] = c;
				idDelta[seg] = glyphIndex - c;
			} else if (glyphIndex - c != idDelta[seg]) {
				idRangeOffset[seg] = 1; // segment needs the glyph index array
			}
			endCode[seg] = c;
		}

		for (int s = 0; s <= seg; ++s) {
			if (idRangeOffset[s] != 0) {
				glyphIdCount += endCode[s] - startCode[s] + 1;
			}
		}
		glyphIdArray = new int[glyphIdCount];

		int glyphIdIndex = 0;
		for (int s = 0; s <= seg; ++s) {
			if (idRangeOffset[s] != 0) {
				idRangeOffset[s] = (segCount - s + glyphIdIndex) * 2;
				idDelta[s] = 0;
				for (int c = startCode[s]; c <= endCode[s]; ++c) {
					glyphIdArray[glyphIdIndex++] = (Integer) chars.valueAt(segFirst[s] + c - startCode[s]);
				}
			}
		}

		if (needsClosing) {
			endCode[segCount - 1] = 0xFFFF;
			startCode[segCount - 1] = 0xFFFF;
			idDelta[segCount - 1] = -0xFFFF;
		}

		// header fields, including the reserved padding short
		int length = 8 * 2;
		// end codes
		length += segCountX2;
		// start codes
		length += segCountX2;
		// id deltas
		length += segCountX2;
		// id range offsets
		length += segCountX2;
		// leftover ids
		length += glyphIdArray.length * 2;

		out.writeSwappedShort(length);
		out.writeSwappedShort(this.language);
		out.writeSwappedShort(segCountX2);
		out.writeSwappedShort(searchRange);
		out.writeSwappedShort(entrySelector);
		out.writeSwappedShort(rangeShift);
		writeIntArray(endCode, out);
		out.writeSwappedShort(0);
		writeIntArray(startCode, out);
		writeIntArray(idDelta, out);
		writeIntArray(idRangeOffset, out);
		writeIntArray(glyphIdArray, out);
	}

	/** The char code to glyph ID mappings. */
	public IndexMap getMappings() {
		return getHeader();
	}
}
