package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.FontFaceLoader;
import app.chart.FontMetricsInfo;
import app.chart.FontNameMapper;
import app.chart.FontRegistry;
import app.chart.NumberUtils;
import app.chart.ObjectUtils;
import app.chart.Units;
import java.io.IOException;

/**
 * Character formatting properties of a text run.
 */
class TextFormat extends CachedValue {
	/**
	 * These defaults are read once, when the class loads, and every constructor copies them, so
	 * later changes to the TextStyle defaults do not reach them.
	 */
	private static String DEFAULT_FONT_NAME = TextStyle.asciiFontName();
	private static String DEFAULT_FONT_NAME_ALT = "";
	private static int DEFAULT_FONT_SIZE = Units.halfThousandthsRounded(((Integer) TextStyle.lookup(190)).intValue());
	private static int DEFAULT_FONT_SIZE_ALT = Units.halfThousandthsRounded(((Integer) TextStyle.lookup(350)).intValue());
	private static int DEFAULT_WEIGHT = 0;
	private static int DEFAULT_WEIGHT_ALT = 0;
	private static ArgbColor DEFAULT_COLOR = ((ArgbColor) TextStyle.lookup(160));
	private static int DEFAULT_COLOR_MODE = 0;
	private static int DEFAULT_ALIGNMENT = 0;
	private static int DEFAULT_SCRIPT = 0;
	private static int DEFAULT_EMPHASIS = 0;
	private static boolean DEFAULT_BOLD = false;
	private static boolean DEFAULT_ITALIC = false;
	private static boolean DEFAULT_UNDERLINE = false;
	private static boolean DEFAULT_STRIKE = false;
	private static boolean DEFAULT_OUTLINE = false;
	private static boolean DEFAULT_SHADOW = false;
	private static boolean DEFAULT_HIDDEN = (TextStyle.lookup(268) == BoolExpr.TRUE);
	/**
	 * Stored negated: a configured value of N becomes -halfThousandthsRounded(N).
	 */
	private static int DEFAULT_SPACING_BEFORE = -Units.halfThousandthsRounded(((Integer) TextStyle.lookup(200)).intValue());
	private static int DEFAULT_SPACING_AFTER = ((Integer) TextStyle.lookup(140)).intValue();
	private static ArgbColor DEFAULT_BACKGROUND = ((ArgbColor) TextStyle.lookup(450));
	private static ArgbColor DEFAULT_HIGHLIGHT = ((ArgbColor) TextStyle.lookup(20));
	/**
	 * Built with hashCode set to true, so its hash is computed at class load and every new
	 * instance shares this one object.
	 */
	private static Shading DEFAULT_SHADING = new Shading(null, true);
	private static BorderEdge DEFAULT_BORDER = BorderEdge.NONE;
	private static int DEFAULT_INDENT = ((Integer) TextStyle.lookup(290)).intValue();
	private static int DEFAULT_LINE_SPACING = Units.fiftiethsToUnits(((Integer) TextStyle.lookup(150)).intValue());
	private static int DEFAULT_TAB_STOP = ((Integer) TextStyle.lookup(45)).intValue();
	private static boolean DEFAULT_RTL = false;
	private static int DEFAULT_LANGUAGE = ((Integer) TextStyle.lookup(380)).intValue();
	private static int DEFAULT_LANGUAGE_ID = ((Integer) TextStyle.lookup(390)).intValue();

	/**
	 * Packs the default flag values into the bit mask stored in {@code flags}.
	 */
	private static int packFlags() {
		int res = 0;
		if (TextFormat.DEFAULT_BOLD) {
			res |= 0x1;
		}
		if (TextFormat.DEFAULT_ITALIC) {
			res |= 0x2;
		}
		if (TextFormat.DEFAULT_UNDERLINE) {
			res |= 0x4;
		}
		if (TextFormat.DEFAULT_STRIKE) {
			res |= 0x8;
		}
		if (TextFormat.DEFAULT_OUTLINE) {
			res |= 0x80;
		}
		if (TextFormat.DEFAULT_SHADOW) {
			res |= 0x10;
		}
		if (TextFormat.DEFAULT_HIDDEN) {
			res |= 0x20;
		}
		if (TextFormat.DEFAULT_RTL) {
			res |= 0x40;
		}
		return res;
	}

	private String fontName;
	String getFontNameAlt() {
		return fontNameAlt;
	}

	/**
	 * Like every setter here, guarded by checkNotFrozen; the stored name is the FontNameMapper
	 * result, which may differ from the argument.
	 */
	void setFontNameAlt(String value) {
		checkNotFrozen();
		fontNameAlt = FontNameMapper.mapFontName(value);
	}

	private String fontNameAlt;
	private int fontSize;
	private int fontSizeAlt;
	private int weight;
	private int weightAlt;
	private ArgbColor color;
	private int colorMode;
	private int alignment;
	private int script;

	private int emphasis;
	private int spacingBefore;
	private int spacingAfter;
	private ArgbColor background;
	private ArgbColor highlight;
	private Shading shading;
	private int indent;
	private int lineSpacing;
	private int tabStop;
	private BorderEdge border;
	private int flags;
	private FontMetricsInfo fontFace;
	/**
	 * fontFace is filled by getCachedFontFace and cachedFontFace by getFontFace; no setter here
	 * clears either, so properties should be settled before the first call.
	 */
	private FontMetricsInfo cachedFontFace;

	private int paddingX;
	private int paddingY;
	/**
	 * Language ids: key 380, and the East Asian one, key 390, that punctuation spacing reads.
	 */
	private int language;
	private int languageId;
	/**
	 * Shared by reference, and copyOf passes it on unchanged.
	 */
	private FontFaceLoader factory = FontRegistry.getInstance();

	/**
	 * Creates text formatting properties initialized with default parameters.
	 */
	TextFormat(CachedValuePool owner) {
		super(owner);
		this.fontName = TextFormat.DEFAULT_FONT_NAME;
		this.fontNameAlt = TextFormat.DEFAULT_FONT_NAME_ALT;
		this.fontSize = TextFormat.DEFAULT_FONT_SIZE;
		this.fontSizeAlt = TextFormat.DEFAULT_FONT_SIZE_ALT;
		this.weight = TextFormat.DEFAULT_WEIGHT;
		this.weightAlt = TextFormat.DEFAULT_WEIGHT_ALT;
		this.color = TextFormat.DEFAULT_COLOR;
		this.colorMode = TextFormat.DEFAULT_COLOR_MODE;

		this.alignment = TextFormat.DEFAULT_ALIGNMENT;
		this.script = TextFormat.DEFAULT_SCRIPT;

		this.emphasis = TextFormat.DEFAULT_EMPHASIS;
		this.spacingBefore = TextFormat.DEFAULT_SPACING_BEFORE;
		this.spacingAfter = TextFormat.DEFAULT_SPACING_AFTER;
		this.background = TextFormat.DEFAULT_BACKGROUND;
		this.highlight = TextFormat.DEFAULT_HIGHLIGHT;
		this.indent = TextFormat.DEFAULT_INDENT;
		this.lineSpacing = TextFormat.DEFAULT_LINE_SPACING;
		this.tabStop = TextFormat.DEFAULT_TAB_STOP;
		this.shading = TextFormat.DEFAULT_SHADING;
		this.border = TextFormat.DEFAULT_BORDER;
		this.language = TextFormat.DEFAULT_LANGUAGE;
		this.languageId = TextFormat.DEFAULT_LANGUAGE_ID;
		// The flag bits come from packFlags, not from the individual flag setters.
		this.flags = TextFormat.packFlags();
	}
	/**
	 * Lazily built layout runs; the full one also carries highlight, shading and border.
	 */
	private Run layoutFull;
	private Run layoutBrief;
	/**
	 * Builds a run layout from the current properties.
	 *
	 * @return the new layout.
	 */
	private Run buildLayout() throws IOException {
		Run layout = new Run();
		layout.setFontName(getFontName());
		layout.setFontSize(Units.thousandthsToFloat(getFontSize()));
		layout.setColor(getColor());
		// Run.setCaps writes key 60, which Run.isBold and getFlags read; Run.setBold sets the
		// superscript mode (210), as the CSS vertical-align reader uses it.
		layout.setCaps(isBold());
		layout.setItalic(isItalic());
		// Flag 0x1 is hidden (CellFactory key 130, w:vanish); Run.setNoProof writes 130, which
		// Run.isSmallCaps reads for the hidden text's dotted line.
		layout.setNoProof(isUnderline());
		// Each value goes back under the key that CellFactory reads it from: 140, 450 and 200
		// (negated here), 80 and 300 for the spacing-before kind, 180, 290 and 150.
		layout.setKerning(getSpacingAfter());
		layout.setShadingRaw(getBackground());
		layout.setPositionValue(-Units.thousandthsToFloat(getSpacingBeforeValue()));

		// Enumerated ints become booleans. For example, getAlignment 1 gives all caps, 2 gives
		// small caps, and any other value gives neither. Caps go under 120 (Run.setShadowFlag,
		// read by isCaps) and small caps under 110 (Run.setAllCaps, read by isEmboss).
		layout.setShadowFlag((getAlignment() == 1));
		layout.setAllCaps((getAlignment() == 2));
		// getScript is w:vertAlign (210): 1 superscript, 2 subscript, as computeOffset raises 1 and
		// lowers 2, and Run's isSuperscript/isSubscript read 210 == 1 / 2.
		layout.setSuperscript((getScript() == 1));
		layout.setSubscript((getScript() == 2));
		layout.setUnderline((getSpacingBefore() == 1));
		layout.setVanish((getSpacingBefore() == 2));
		// Run's setOutline writes the emboss key (170, w:emboss) and setEmboss the outline key (90).
		layout.setOutline((getEmphasis() == 1));
		layout.setImprint((getEmphasis() == 2));
		// Emphasis acts as a bit set here: 4 gives outline, 8 gives shadow, and 12 (4 + 8) gives
		// both.
		layout.setEmboss((getEmphasis() == 4 || getEmphasis() == 12));
		layout.setShadow((getEmphasis() == 8 || getEmphasis() == 12));
		layout.setScale(getIndent());
		layout.setSizeRaw(Units.unitsFromFiftieths(getLineSpacing()));

		return layout;
	}
	/**
	 * Creates a new object that is a copy of the given instance.
	 *
	 * @return A new object that is a copy of the given instance.
	 */
	static TextFormat copyOf(TextFormat pr) {
		// Throws with the parameter name instead of returning null.
		if (pr == null) {
			throw new IllegalArgumentException("pr");
		}
		// The copy is new and not interned; intern it if a shared instance is needed.
		TextFormat result = new TextFormat(pr.owner);
		result.setFontName(pr.fontName);
		result.setFontNameAlt(pr.fontNameAlt);
		result.setFontSize(pr.fontSize);
		result.setFontSizeAlt(pr.fontSizeAlt);
		result.setWeight(pr.weight);
		result.setWeightAlt(pr.weightAlt);
		result.setColor(pr.color);
		result.setColorMode(pr.colorMode);
		result.setAlignment(pr.alignment);
		result.setScript(pr.script);
		result.setEmphasis(pr.emphasis);
		result.setSpacingBefore(pr.spacingBefore);
		result.setSpacingAfter(pr.spacingAfter);
		result.setBackground(pr.background);
		result.setHighlight(pr.getHighlight());
		// Shading and border are copied into new objects, while colors and the factory are shared
		// by reference.
		result.setShading(Shading.copyOf(pr.getShading()));
		result.setBorder(BorderEdge.copyOf(pr.getBorder()));

		result.setBold(pr.isUnderline());
		result.setItalic(pr.isStrike());
		result.setUnderline(pr.isSmallCaps());
		result.setStrike(pr.isDoubleStrike());
		result.setSmallCaps(pr.isOutline());
		result.setDoubleStrike(pr.isShadow());
		result.setOutline(pr.isHidden());
		result.setShadow(pr.isRtl());
		result.setFactory(pr.factory);
		result.setPaddingX(pr.getPaddingX());
		result.setPaddingY(pr.getPaddingY());
		result.setIndent(pr.getIndent());
		result.setLineSpacing(pr.getLineSpacing());
		result.setTabStop(pr.getTabStop());
		result.setLanguage(pr.language);
		result.setLanguageId(pr.languageId);

		return result;
	}
	/**
	 * Clearing uses the low byte of ~mask, so any bit above 0xFF is dropped as well. For example,
	 * mask 0x4 gives 0xFB, which keeps only bits 0 to 7 minus bit 2. Every mask used here fits in
	 * eight bits.
	 */
	private void setFlag(boolean value, int mask) {
		if (value) {
			flags |= mask;
		} else {
			flags &= (byte) ~mask & 0xff;
		}
	}
	/**
	 * Returns the instance registered in the owner that is equal to the given one, registering the given one if
	 * there is none.
	 *
	 * @param src Format instance which used as template. Should not be null.
	 * @return Format object that is equal to source.
	 * @throws IllegalArgumentException <c>null</c> specified as parameter.
	 */
	static TextFormat intern(TextFormat src) {
		// Returns an already registered equal instance if there is one. A registered instance is a
		// map key, so it must not change afterwards. Instances that are detached or have no owner
		// come back unchanged.
		if (src == null) {
			throw new IllegalArgumentException("src");
		}
		if (src.owner != null && !src.isDetached()) {
			TextFormat lResult = (TextFormat) src.owner.textFormats.get(src);
			if (lResult == null) {
				src.owner.textFormats.put(src, src);
			} else {
				src = lResult;
			}
		}
		return src;
	}
	/**
	 * A nonzero script scales the size by 0.65. When fullSize is false and getAlignment is 2, it
	 * is scaled again by 0.8. Example: 12 with a script gives 7.8, then 6.24 before rounding.
	 */
	private int computeFontSize(boolean fullSize) {
		float size = Units.thousandthsToFloat(getEffectiveSize());
		if (getScript() != 0) {
			size *= 0.65F;
		}
		return Units.thousandthsRounded((float) NumberUtils.roundToLong(!fullSize && 2 == getAlignment() ? size * 0.8F : size));
	}
	/**
	 * Returns the font created by the factory for the computed size; cached after the first call.
	 */
	FontMetricsInfo getFontFace() {
		// Built once and reused, whatever later changes are made.
		if (cachedFontFace == null) {
			int fontSize = computeFontSize(false);
			// When both shadow and RTL flags are set and weight bit 2 is on, the alternate weight
			// has bit 2 cleared. The XOR only runs when that bit is set, so it never sets the bit.
			int fontWeight = isShadow() && isRtl() && (getEffectiveWeight() & 2) != 0
					? getEffectiveWeight() ^ 2
					: getEffectiveWeight();
			cachedFontFace = getFactory().createFont(
					getFontName(),
					Units.thousandthsToFloat(
							fontSize),
					getEffectiveWeight(),
					getFontNameAlt(),
					fontWeight);
		}
		return cachedFontFace;
	}
	/**
	 * Returns information whether character is bold.
	 *
	 * @return if set to <c>true</c> character is bold.
	 */
	boolean isBold() {
		// Read from the effective weight, not from flags, so setBold does not change this result.
		return ((getEffectiveWeight() & 1) != 0);
	}
	/**
	 * Returns information whether character is italic.
	 *
	 * @return if set to <c>true</c> character is italic.
	 */
	boolean isItalic() {
		return ((getEffectiveWeight() & 2) != 0);
	}
	/**
	 * Returns the font created by the factory for the effective size; null when there is no factory.
	 */
	FontMetricsInfo getCachedFontFace() {
		// Stays null while factory is null, and setFactory accepts null.
		if (fontFace == null && factory != null) {
			fontFace = factory.createFont(
					getFontName(),
					Units.thousandthsToFloat(getEffectiveSize()),
					getEffectiveWeight(),
					getFontNameAlt());
		}
		return fontFace;
	}
	/**
	 * Returns the vertical offset derived from the font size and script, plus the spacing before value.
	 */
	int computeOffset() {
		// Example with fontSize 1000: script 2 gives 150 and script 1 gives -303. The int cast
		// truncates toward zero. The spacing-before value is added last.
		int offset = 0;

		if (2 == getScript()) {
			offset = (int) (getFontSize() * 0.150f);
		} else if (1 == getScript()) {
			offset = (int) (getFontSize() * -0.303f);
		}

		return offset + getSpacingBeforeValue();
	}
	FontFaceLoader getFactory() {
		return factory;
	}
	Run getFullLayout() throws IOException {
		// Built once. Highlight, shading (370) and border (360) values are copied field by field onto the
		// layout's own objects, so later changes to this instance are not seen.
		if (layoutFull == null) {
			layoutFull = buildLayout();
			layoutFull.setHighlightRaw(getHighlight());
			layoutFull.getOutlineEffect().setLineColor(getShading().getFillColor());
			layoutFull.getOutlineEffect().setFillColor(getShading().getPatternColor());
			layoutFull.getOutlineEffect().setFlagsValue(getShading().getPattern());
			layoutFull.getShadowEffect().setWidth(getBorder().getWidth());
			layoutFull.getShadowEffect().setSize(getBorder().getStyle());
			layoutFull.getShadowEffect().setStyle(getBorder().getColor());
			layoutFull.getShadowEffect().setDistanceFromText(getBorder().getSpacing());
			layoutFull.getShadowEffect().setShadow(getBorder().isDashed());
			layoutFull.getShadowEffect().setFrame(getBorder().isSolid());
		}
		return layoutFull;
	}
	Run getBriefLayout() throws IOException {
		if (layoutBrief == null) {
			layoutBrief = buildLayout();
		}
		return layoutBrief;
	}
	/**
	 * Computes the width as line spacing * textWidth (doubled if requested) plus indent * position / 100, never
	 * below zero.
	 *
	 * @param position position number.
	 * @param textWidth multiplier for the line spacing.
	 * @param doubleWidth whether the first part is doubled.
	 * @return the computed width.
	 */
	int computeWidth(int position, int textWidth, boolean doubleWidth) {
		// Example: lineSpacing 20, textWidth 3 and doubleWidth give 120. Adding indent 50 at
		// position 10 gives 500 / 100 = 5, for 125 in total. The division truncates, and a
		// negative total becomes 0.
		int tableWidth = getLineSpacing() * textWidth;
		return Math.max(0, (doubleWidth ? tableWidth * 2 : tableWidth) + getIndent() * position / 100);
	}
	/**
	 * The text as drawn: upper case when getAlignment asks for caps (1) or small caps (2). The
	 * result may be longer than the text, as "\u00df" gives "SS".
	 */
	String mapCase(String text) {
		return getAlignment() != 0 ? text.toUpperCase() : text;
	}
	/**
	 * Width of the text in thousandths of a point: its width in getFontFace, with spacing and
	 * scaling applied by computeWidth over count characters.
	 */
	int measure(String text, int count, boolean doubleSpacing) {
		return computeWidth(getFontFace().stringWidthRounded(text), count, doubleSpacing);
	}
	/**
	 * Computes value based on fields used to calculate hash code.
	 */
	@Override
	protected void computeFields() {
		// string fields.
		addHash(getFontName());
		addHash(getFontNameAlt());
		// other fields.
		addHash(getColor());
		addFieldHash(getAlignment());
		addFieldHash(getScript());
		addFieldHash(getEmphasis());
		addFieldHash(getSpacingBefore());
		addFieldHash(getSpacingBeforeValue());
		addFieldHash(getSpacingAfter());
		addHash(getBackground());
		addHash(getHighlight());
		addFieldHash(getIndent());
		addFieldHash(getLineSpacing());
		addFieldHash(getTabStop());
		addHash(getBorder());
		addHash(getShading());
		addHash(getPaddingX());
		addHash(getPaddingY());
		addHash(flags);
		addFieldHash(getEffectiveSize());
		addFieldHash(getEffectiveWeight());
		addFieldHash(language);
		addFieldHash(getLanguageId());
	}
	void setFontSize(int value) {
		checkNotFrozen();
		fontSize = value;
	}
	int getFontSize() {
		return fontSize;
	}
	void setFactory(FontFaceLoader value) {
		factory = value;
	}
	void setColor(ArgbColor value) {
		checkNotFrozen();
		color = resolveColor(value);
	}
	void setShading(Shading value) {
		checkNotFrozen();
		shading = value;
	}
	void setBorder(BorderEdge value) {
		checkNotFrozen();
		border = value;
	}
	void setFontName(String value) {
		checkNotFrozen();
		fontName = FontNameMapper.mapFontName(value);
	}
	void setBold(boolean value) {
		checkNotFrozen();
		setFlag(value, 0x1);
	}
	String getFontName() {
		return fontName;
	}
	void setFontSizeAlt(int value) {
		checkNotFrozen();
		fontSizeAlt = value;
	}
	void setItalic(boolean value) {
		checkNotFrozen();
		setFlag(value, 0x2);
	}
	void setBackground(ArgbColor value) {
		checkNotFrozen();
		background = resolveColor(value);
	}
	/**
	 * Returns the color unchanged when transparent, otherwise the result of {@link Units#ensureUnscaled}.
	 */
	static ArgbColor resolveColor(ArgbColor value) {
		if (!value.isTransparent()) {
			value = Units.ensureUnscaled(value);
		}
		return value;
	}
	void setUnderline(boolean value) {
		checkNotFrozen();
		setFlag(value, 0x4);
	}
	void setWeight(int value) {
		checkNotFrozen();
		weight = value;
	}
	void setHighlight(ArgbColor value) {
		checkNotFrozen();
		highlight = value;
	}
	void setStrike(boolean value) {
		checkNotFrozen();
		setFlag(value, 0x8);
	}
	void setWeightAlt(int value) {
		checkNotFrozen();
		weightAlt = value;
	}
	int getFontSizeAlt() {
		return fontSizeAlt;
	}
	void setSmallCaps(boolean value) {
		checkNotFrozen();
		setFlag(value, 0x80);
	}
	void setColorMode(int value) {
		checkNotFrozen();
		colorMode = value;
	}
	/**
	 * The alternate size is used whenever the shadow or hidden flag is set. getEffectiveWeight
	 * follows the same rule.
	 */
	int getEffectiveSize() {
		return (isShadow() || isHidden()) ? getFontSizeAlt() : getFontSize();
	}
	void setDoubleStrike(boolean value) {
		checkNotFrozen();
		setFlag(value, 0x10);
	}
	void setAlignment(int value) {
		checkNotFrozen();
		alignment = value;
	}
	int getWeight() {
		return weight;
	}
	void setOutline(boolean value) {
		checkNotFrozen();
		setFlag(value, 0x20);
	}
	void setScript(int value) {
		checkNotFrozen();
		script = value;
	}
	int getWeightAlt() {
		return weightAlt;
	}
	void setShadow(boolean value) {
		checkNotFrozen();
		setFlag(value, 0x40);
	}
	void setEmphasis(int value) {
		checkNotFrozen();
		emphasis = value;
	}
	int getEffectiveWeight() {
		return (isShadow() || isHidden()) ? getWeightAlt() : getWeight();
	}
	ArgbColor getColor() {
		return color;
	}
	int getAlignment() {
		return colorMode;
	}
	int getScript() {
		return alignment;
	}
	int getEmphasis() {
		return script;
	}
	int getSpacingBefore() {
		return emphasis;
	}
	int getSpacingAfter() {
		return spacingAfter;
	}
	boolean isUnderline() {
		return (flags & 0x1) != 0;
	}
	boolean isStrike() {
		return (flags & 0x2) != 0;
	}
	boolean isSmallCaps() {
		return (flags & 0x4) != 0;
	}
	boolean isDoubleStrike() {
		return (flags & 0x8) != 0;
	}
	boolean isOutline() {
		return (flags & 0x80) != 0;
	}
	boolean isDecorated() {
		return isSmallCaps() || isDoubleStrike() || isOutline();
	}
	boolean isShadow() {
		return (flags & 0x10) != 0;
	}
	boolean isHidden() {
		return (flags & 0x20) != 0;
	}
	boolean isRtl() {
		return (flags & 0x40) != 0;
	}
	public int getPaddingX() {
		return paddingX;
	}
	public int getPaddingY() {
		return paddingY;
	}
	int getSpacingBeforeValue() {
		return spacingBefore;
	}
	/**
	 * Returns hash code of current instance.
	 *
	 * @return The 32-bit signed integer hash code for the current instance.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	/**
	 * Indicates whether this instance and a specified object are equal.
	 *
	 * @param obj Another object to compare to.
	 * @return true if obj and this instance are the same type and represent the same value; otherwise, false.
	 */
	@Override
	public boolean equals(Object obj) {
		// Compares the same properties that computeFields hashes. getBorder never returns null, so
		// calling equals on it is always possible.
		if (obj == this) {
			return true;
		}
		if (!isSameType(obj)) {
			return false;
		}
		TextFormat that = (TextFormat) obj;
		return ObjectUtils.equalsNullSafe(getFontName(), that.getFontName()) &&
				ObjectUtils.equalsNullSafe(getFontNameAlt(), that.getFontNameAlt()) &&
				ObjectUtils.equalsNullSafe(getColor(), that.getColor()) &&
				getAlignment() == that.getAlignment() &&
				getScript() == that.getScript() &&
				getEmphasis() == that.getEmphasis() &&
				getSpacingBefore() == that.getSpacingBefore() &&
				isUnderline() == that.isUnderline() &&
				isStrike() == that.isStrike() &&
				isSmallCaps() == that.isSmallCaps() &&
				isDoubleStrike() == that.isDoubleStrike() &&
				isOutline() == that.isOutline() &&
				isShadow() == that.isShadow() &&
				isHidden() == that.isHidden() &&
				getSpacingBeforeValue() == that.getSpacingBeforeValue() &&
				getSpacingAfter() == that.getSpacingAfter() &&
				ObjectUtils.equalsNullSafe(getBackground(), that.getBackground()) &&
				ObjectUtils.equalsNullSafe(getHighlight(), that.getHighlight()) &&
				getIndent() == that.getIndent() &&
				getLineSpacing() == that.getLineSpacing() &&
				getTabStop() == that.getTabStop() &&
				getBorder().equals(that.getBorder()) &&
				ObjectUtils.equalsNullSafe(getShading(), that.getShading()) &&
				getEffectiveSize() == that.getEffectiveSize() &&
				getEffectiveWeight() == that.getEffectiveWeight() &&
				isRtl() == that.isRtl() &&
				getPaddingX() == that.getPaddingX() &&
				getPaddingY() == that.getPaddingY() &&
				language == that.language &&
				getLanguageId() == that.getLanguageId();
	}
	void setSpacingBefore(int value) {
		checkNotFrozen();
		spacingBefore = value;
	}
	void setSpacingAfter(int value) {
		checkNotFrozen();
		spacingAfter = value;
	}
	int getIndent() {
		return indent;
	}
	void setIndent(int value) {
		checkNotFrozen();
		indent = value;
	}
	int getLineSpacing() {
		return lineSpacing;
	}
	void setLineSpacing(int value) {
		checkNotFrozen();
		lineSpacing = value;
	}
	int getTabStop() {
		return tabStop;
	}
	void setTabStop(int value) {
		checkNotFrozen();
		tabStop = value;
	}
	void setLanguage(int value) {
		checkNotFrozen();
		language = value;
	}
	// Key 380, the run's language (w:lang val).
	int getLanguage() {
		return language;
	}
	int getLanguageId() {
		return languageId;
	}
	void setLanguageId(int value) {
		checkNotFrozen();
		languageId = value;
	}
	ArgbColor getBackground() {
		return background;
	}
	public void setPaddingX(int value) {
		checkNotFrozen();
		paddingX = value;
	}
	/**
	 * Gets shading properties of character; never null.
	 */
	Shading getShading() {
		return shading == null
				? Shading.none
				: shading;
	}
	ArgbColor getHighlight() {
		return highlight;
	}
	public void setPaddingY(int value) {
		checkNotFrozen();
		paddingY = value;
	}
	/**
	 * A null border is reported as BorderEdge.NONE, so callers need no null check.
	 */
	BorderEdge getBorder() {
		return border == null
				? BorderEdge.NONE
				: border;
	}
}
