/*
 * Holds a logical font description read from a record and turns it into a FontMetricsInfo through
 * FontRegistry. readExt reads 16-bit fields and a face name in the record's own charset, while
 * read reads 32-bit fields and a Unicode face name. Both pass the name through decodeFaceName.
 * createFont combines the face name, a height and style bits computed from the flags, with the
 * default face name as fallback.
 */
package app.chart;

class FontRecord implements IntProperty {
	private int charset;
	private int fontHeight = 0;
	private int fontWidth = 0;
	private int escapement = 0;
	private int styleFlags = 0;
	private boolean italic = false;
	private boolean strikeOut = false;
	private boolean underline = false;
	private String faceName = "Microsoft Sans Serif";
	private int styleId;

	FontRecord() {
	}

	private void decodeFaceName(String rawName) {
		String name = Strings.clean(rawName);
		this.faceName = FontNameMapper.mapFontName(name);
		applyVerticalFlag();
	}

	private void applyVerticalFlag() {
		// A leading '@' is removed and the height is reduced to 80 percent; for example, "@Name"
		// at height 20 becomes "Name" at height 16.
		if (this.faceName.startsWith("@")) {
			this.fontHeight = MathUtil.roundToInt(this.fontHeight * 0.8);
			this.faceName = this.faceName.substring(1, this.faceName.length() - 1 + 1);
		}
	}

	private int computeStyleFlags() {
		int result;
		// A nonzero styleFlags is returned as stored, so the bits are worked out only once. If no
		// bit applies, the value stays 0 and is rebuilt on every call. Bit 1 depends on the value
		// held in escapement.
		if (this.styleFlags != 0) {
			result = this.styleFlags;
		} else {
			// style bits: 1 bold, 2 italic, 4 underline, 8 strike-out
			if (this.escapement >= 0x2BC) {
				this.styleFlags |= 1;
			}
			if (this.italic) {
				this.styleFlags |= 2;
			}
			if (this.underline) {
				this.styleFlags |= 4;
			}
			if (this.strikeOut) {
				this.styleFlags |= 8;
			}

			result = this.styleFlags;
		}
		return result;
	}

	private float getFontHeightPoints() {
		// A zero height falls back to 12, and a negative one is used by its absolute value; for
		// example, -16 gives 16.
		return (this.fontHeight != 0) ? Math.abs(this.fontHeight) : 12f;
	}

	@Override
	public int getValue() {
		return 0x06;
	}

	@Override
	public void setValue(int v) {
		this.styleId = v;
	}

	void readExt(FontTableReader r) {
		this.fontHeight = r.readShort();
		r.readShort(); // drop
		this.fontWidth = r.readShort();
		r.readShort(); // drop
		this.escapement = r.readShort();

		this.italic = r.readBoolean();
		this.underline = r.readBoolean();
		this.strikeOut = r.readBoolean();

		this.charset = r.readByte() & 0xFF;
		r.readByte(); // drop
		r.readByte(); // drop
		r.readByte(); // drop
		r.readByte(); // drop
		// The charset byte must be read before this line, since it picks the text encoding for the
		// 32-character name.
		decodeFaceName(r.readText(32, getCharsetEncoding()));
	}

	void read(RecordReader reader) {
		this.styleId = reader.readInt();
		this.fontHeight = reader.readInt();
		reader.readInt(); // drop value
		this.fontWidth = reader.readInt();
		reader.readInt(); // drop value
		this.escapement = reader.readInt();

		this.italic = reader.readBoolean();
		this.underline = reader.readBoolean();
		this.strikeOut = reader.readBoolean();

		this.charset = reader.readByte() & 0xFF;
		reader.readByte(); // drop
		reader.readByte(); // drop
		reader.readByte(); // drop
		reader.readByte(); // drop
		decodeFaceName(reader.readUnicodeString(32));
	}

	void setFaceName(String str) {
		this.faceName = str;
	}

	@Override
	public int getLimit() {
		return this.styleId;
	}

	FontMetricsInfo createFont() {
		FontRegistry registry = FontRegistry.getInstance();
		FontMetricsInfo font = registry.createFont(this.faceName, getFontHeightPoints(), computeStyleFlags(), "Microsoft Sans Serif");
		return font;
	}

	TextEncoding getCharsetEncoding() {
		// Charset codes with no known code page fall back to 1252.
		int code = CodePages.codePageOrDefault(getCharsetCode(), 1252);
		return TextEncoding.getEncoding(code);
	}

	float getWidthInches() {
		return ((float) this.fontWidth) / 10f;
	}

	int getCharsetCode() {
		return this.charset;
	}
}
