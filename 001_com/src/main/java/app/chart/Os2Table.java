/*
 * Parses an OS/2 table, reading each field with byte-swapped reads in the table's fixed order.
 * Fields after winDescent are read only when the version allows them; on older tables they keep
 * Java's default of zero. Small helpers test flag bits, and getStyleFlags recasts four fsSelection
 * bits into a separate flag layout.
 */
package app.chart;

/**
 * OS/2 table.
 */
class Os2Table {
	/**
	 * Read as unsigned 16 bits; decides which trailing fields are present.
	 */
	int version;

	short avgCharWidth;

	/**
	 * Held as int because it is read as an unsigned 16-bit value, as is widthClass.
	 */
	int weightClass;

	int widthClass;

	int fsType;

	short subscriptXSize;

	short subscriptYSize;

	short subscriptXOffset;

	short subscriptYOffset;

	short superscriptXSize;

	short superscriptYSize;

	short superscriptXOffset;

	short superscriptYOffset;

	short strikeoutSize;

	short strikeoutPosition;

	short familyClass;

	byte[] panose; // UInt8 size = 10

	long unicodeRange1;

	long unicodeRange2;

	long unicodeRange3;

	long unicodeRange4;

	byte[] vendorId; // UInt8 size=4

	/**
	 * Style bit field, read by usesTypoMetrics and getStyleFlags.
	 */
	int fsSelection;

	int firstCharIndex;

	int lastCharIndex;

	short typoAscender;

	short typoDescender;

	short typoLineGap;

	int winAscent; // UInt16

	int winDescent; // UInt16

	// version 1

	long codePageRange1;

	long codePageRange2;

	// version 2

	short xHeight;

	short capHeight;

	int defaultChar;

	int breakChar;

	// version 3

	int maxContext;

	Os2Table(StreamReader r) {
		this.version = r.readSwappedUnsignedShort();

		this.avgCharWidth = r.readSwappedShort();
		this.weightClass = r.readSwappedUnsignedShort();
		this.widthClass = r.readSwappedUnsignedShort();

		this.fsType = r.readSwappedUnsignedShort();

		this.subscriptXSize = r.readSwappedShort();
		this.subscriptYSize = r.readSwappedShort();
		this.subscriptXOffset = r.readSwappedShort();
		this.subscriptYOffset = r.readSwappedShort();

		this.superscriptXSize = r.readSwappedShort();
		this.superscriptYSize = r.readSwappedShort();
		this.superscriptXOffset = r.readSwappedShort();
		this.superscriptYOffset = r.readSwappedShort();

		this.strikeoutSize = r.readSwappedShort();
		this.strikeoutPosition = r.readSwappedShort();

		this.familyClass = r.readSwappedShort();

		this.panose = r.readBytes(10);

		this.unicodeRange1 = r.readSwappedLong();
		this.unicodeRange2 = r.readSwappedLong();
		this.unicodeRange3 = r.readSwappedLong();
		this.unicodeRange4 = r.readSwappedLong();

		this.vendorId = r.readBytes(4);

		this.fsSelection = r.readSwappedUnsignedShort();

		this.firstCharIndex = r.readSwappedUnsignedShort();
		this.lastCharIndex = r.readSwappedUnsignedShort();

		this.typoAscender = r.readSwappedShort();
		this.typoDescender = r.readSwappedShort();
		this.typoLineGap = r.readSwappedShort();

		this.winAscent = r.readSwappedUnsignedShort();
		this.winDescent = r.readSwappedUnsignedShort();

		// version 1

		if ((this.version & 0xffff) > 0) {
			// Version 1 or later adds the two code page ranges.
			this.codePageRange1 = r.readSwappedLong();
			this.codePageRange2 = r.readSwappedLong();

			// version 2

			if ((this.version & 0xffff) > 1) {
				// Version 2 or later: this block reads xHeight through maxContext.
				this.xHeight = r.readSwappedShort();
				this.capHeight = r.readSwappedShort();

				this.defaultChar = r.readSwappedUnsignedShort();
				this.breakChar = r.readSwappedUnsignedShort();

				// version 3

				this.maxContext = r.readSwappedUnsignedShort();
			}
		}
	}

	/**
	 * Tests the unicodeRange2 mask through ByteOrderUtils.hasLongBits.
	 */
	boolean hasUnicodeRange2Flags() {
		return ByteOrderUtils.hasLongBits(this.unicodeRange2, 0x2df00000L);
	}

	/**
	 * Tests fsSelection bit 7 (0x0080), the OpenType USE_TYPO_METRICS flag.
	 */
	boolean usesTypoMetrics() {
		return ByteOrderUtils.hasShortBits(this.fsSelection, 0x0080);
	}

	/**
	 * Tests bit 31 of codePageRange1, which stays zero for version 0 tables.
	 */
	boolean hasSymbolCodePage() {
		return ByteOrderUtils.hasLongBits(this.codePageRange1, 0x80000000L);
	}

	/**
	 * Maps fsSelection bit 5 to bit 0, bit 0 to bit 1, bit 1 to bit 2, and bit 4 to bit 3. For
	 * example, fsSelection 0x21 (bits 5 and 0) gives 3.
	 */
	int getStyleFlags() {
		int fontDescFlags = 0;

		if (((this.fsSelection & 0xffff) & (1 << 5)) != 0) {
			fontDescFlags |= 1 << 0;
		}
		if (((this.fsSelection & 0xffff) & 1) != 0) {
			fontDescFlags |= 1 << 1;
		}
		if (((this.fsSelection & 0xffff) & (1 << 1)) != 0) {
			fontDescFlags |= 1 << 2;
		}
		if (((this.fsSelection & 0xffff) & (1 << 4)) != 0) {
			fontDescFlags |= 1 << 3;
		}

		return fontDescFlags;
	}
}
