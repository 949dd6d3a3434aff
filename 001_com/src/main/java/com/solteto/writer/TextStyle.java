package com.solteto.writer;

import java.io.IOException;

import app.chart.ArgbColor;
import app.chart.Strings;

/**
 * Attribute set keyed by int. Reads with getValueOrDefault fall back to the shared static
 * defaults; reads with getRawValue see only values stored on this instance.
 */
class TextStyle extends AttributeSet implements NodeParent, DocumentContext3 {
    /**
     * The keys setFlagValue(false) keeps besides the style index (50): the tracked change marks.
     */
    private static int[] borderKeys = {13, 15, 14, 12};
    /**
     * The keys setFlagValue(true) keeps: the marks and keys 230 and 240, the ASCII and other font
     * keys, which symbol text takes from its own symbol font.
     */
    private static int[] borderKeysExt = {13, 15, 14, 12, 230, 240};
    static int[] styleKeys = {131073, 131076, 131075, 131074,
                                    65537, 65540, 65539, 65538};
    /**
     * Keys checked by hasAnyFlag: 700 bold, 710 italic, 740 clamp, 720 align, 730 variant, 750
     * hidden.
     */
    static int[] flagKeys = {700, 710, 740, 720, 730, 750};
    private static TextStyle defaults;
    /**
     * A copy of this set kept by layout while it changes the set, so the set can be put back.
     */
    private TextStyle original;

    TextStyle() {
    }

    /**
     * Reads the shared defaults, not any instance, so it always gives the default ASCII font.
     */
    static String asciiFontName() {
        return ((FontName) lookup(230)).getName();
    }

    static String eastAsiaFontName() {
        return ((FontName) lookup(270)).getName();
    }

    // DocumentContext3: the values of this set, inheriting only the shared defaults.

    @Override
    public Object loadValue(int key) {
        return lookup(key);
    }

    @Override
    public int getPropertyCount() {
        return count();
    }

    @Override
    public void readProperty(int index, int[] keys, Object[] values) {
        keys[0] = keyAt(index);
        values[0] = valueAt(index);
    }

    @Override
    public void clearAll() {
        clear();
    }

    @Override
    public int attributeCount() {
        return count();
    }

    @Override
    public void clearAttributes() {
        clear();
    }

    ArgbColor getBaseColor() {
        return (ArgbColor) getValueOrDefault(20);
    }

    BoolExpr getEndValue() {
        return (BoolExpr) getValueOrDefault(265);
    }

    String getOtherFontName() {
        return ((FontName) getValueOrDefault(240)).getName();
    }

    BoolExpr getValue() {
        return (BoolExpr) getValueOrDefault(60);
    }

    BoolExpr getLeadValue() {
        return (BoolExpr) getValueOrDefault(250);
    }

    BoolExpr getOwnValue() {
        return (BoolExpr) getValueOrDefault(130);
    }

    BoolExpr getTrailValue() {
        return (BoolExpr) getValueOrDefault(70);
    }

    BoolExpr getAltValue() {
        return (BoolExpr) getValueOrDefault(260);
    }

    ArgbColor getTextColor() {
        return (ArgbColor) getValueOrDefault(160);
    }

    BoolExpr getStartFill() {
        return (BoolExpr) getValueOrDefault(440);
    }

    int getScalePercent() {
        return ((Integer) getValueOrDefault(290)).intValue();
    }

    /**
     * Key 45: how a line break in the run clears floating objects; 0 for none.
     */
    int getSize() {
        return ((Integer) getValueOrDefault(45)).intValue();
    }

    int getComplexLocaleId() {
        return ((Integer) getValueOrDefault(340)).intValue();
    }

    int getSpacing() {
        return ((Integer) getValueOrDefault(150)).intValue();
    }

    int getWidthCode() {
        return ((Integer) getValueOrDefault(190)).intValue();
    }

    int getUnderline() {
        return ((Integer) getValueOrDefault(140)).intValue();
    }

    int getCount() {
        return ((Integer) getValueOrDefault(50)).intValue();
    }

    int getMaxWidth() {
        return ((Integer) getValueOrDefault(350)).intValue();
    }

    Style getStyle() {
        return (Style) getValueOrDefault(370);
    }

    int getMinWidth() {
        return ((Integer) getValueOrDefault(380)).intValue();
    }

    boolean isHidden() {
        return ((Boolean) getValueOrDefault(750)).booleanValue();
    }

    /**
     * Local only and with no default entry, so this returns null unless setClamp stored a value.
     */
    ClampedByte getClampedByte() {
        return (ClampedByte) getRawValue(740);
    }

    /**
     * Only locally stored values count. A flag that merely takes its default from the defaults set
     * does not.
     */
    boolean hasAnyFlag() {
        for (int i = 0; i < flagKeys.length; i++) {
            if (getRawValue(flagKeys[i]) != null) {
                return true;
            }
        }
        return false;
    }

    CloneableNode getRelation() {
        return (CloneableNode) getRawValue(790);
    }

    /**
     * Resolving read on the shared defaults. lookupRaw reads only what the defaults store
     * themselves.
     */
    static Object lookup(int key) {
        return defaults.get(key);
    }

    static Object lookupRaw(int key) {
        return defaults.getRawValue(key);
    }

    /**
     * Typed getters cast and unbox what getValueOrDefault returns, so each key they read should
     * keep an entry of matching type here. Keys 780 and 790 have none and are read only locally or
     * set directly.
     */
    private static TextStyle newDefaultStyle() {
        TextStyle s = new TextStyle();
        s.put(230, FontName.ofName("Times New Roman"));
        s.put(270, FontName.ofName("Times New Roman"));
        s.put(235, FontName.ofName("Times New Roman"));
        s.put(240, FontName.ofName("Times New Roman"));
        s.put(45, Integer.valueOf(0));
        s.put(190, Integer.valueOf(20));
        s.put(350, Integer.valueOf(20));
        s.put(60, BoolExpr.FALSE);
        s.put(250, BoolExpr.FALSE);
        s.put(70, BoolExpr.FALSE);
        s.put(260, BoolExpr.FALSE);
        s.put(160, ArgbColor.TRANSPARENT);
        s.put(50, Integer.valueOf(10));
        s.put(360, new BorderAttributes());
        s.put(370, new Style());
        s.put(80, BoolExpr.FALSE);
        s.put(300, BoolExpr.FALSE);
        s.put(100, BoolExpr.FALSE);
        s.put(90, BoolExpr.FALSE);
        s.put(170, BoolExpr.FALSE);
        s.put(180, BoolExpr.FALSE);
        s.put(210, Integer.valueOf(0));
        s.put(110, BoolExpr.FALSE);
        s.put(120, BoolExpr.FALSE);
        s.put(130, BoolExpr.FALSE);
        s.put(132, BoolExpr.FALSE);
        s.put(10, BoolExpr.FALSE);
        s.put(140, Integer.valueOf(0));
        s.put(450, ArgbColor.TRANSPARENT);
        s.put(290, Integer.valueOf(100));
        s.put(150, Integer.valueOf(0));
        s.put(200, Integer.valueOf(0));
        s.put(220, Integer.valueOf(0));
        s.put(20, ArgbColor.TRANSPARENT);
        s.put(310, Integer.valueOf(0));
        s.put(440, BoolExpr.FALSE);
        s.put(265, BoolExpr.FALSE);
        s.put(268, BoolExpr.FALSE);
        s.put(330, BoolExpr.FALSE);
        s.put(380, Integer.valueOf(1024));
        s.put(340, Integer.valueOf(1024));
        s.put(390, Integer.valueOf(1024));
        s.put(400, Integer.valueOf(0));
        s.put(460, Integer.valueOf(1));
        s.put(470, Integer.valueOf(0));
        s.put(500, "");
        s.put(510, "");
        s.put(520, "");
        s.put(521, "");
        s.put(522, "");
        s.put(523, "");
        s.put(700, Boolean.valueOf(false));
        s.put(710, Boolean.valueOf(false));
        s.put(720, Integer.valueOf(0));
        // setVariantIndex treats 2 as the unmarked value, matching this default.
        s.put(730, Integer.valueOf(2));
        s.put(750, Boolean.valueOf(false));
        s.put(760, Boolean.valueOf(false));
        s.put(770, Integer.valueOf(0));
        return s;
    }

    static {
        // Built once when the class initializes, so static lookup and lookupRaw always have a
        // defaults set to read.
        defaults = newDefaultStyle();
    }

    BoolExpr getFillValue() {
        return (BoolExpr) getValueOrDefault(268);
    }

    /**
     * Fills only index 0 of each array; both arrays need length of at least 1.
     */
    @Override
    public void getAttribute(int key, int[] states, Object[] values) {
        states[0] = keyAt(key);
        values[0] = valueAt(key);
    }

    @Override
    void reset() throws IOException {
        // Reset keeps only the style index and the change marks.
        setFlagValue(false);
    }

    // Bit 8 yields a reset copy, bit 16 the parent's style; otherwise this style.
    TextStyle resolveStyle(int decorationFlags) throws IOException {
        // Without a parent both bits are ignored and this instance is returned. Bit 8 is tested
        // first, so flags 24 give the reset copy.
        if (getRevision() != null) {
            if ((decorationFlags & 8) != 0) {
                // Copy first so that reset does not change this instance.
                TextStyle r = (TextStyle) copy();
                r.reset();
                return r;
            }
            if ((decorationFlags & 16) != 0) {
                return (TextStyle) getRevision().getTarget();
            }
        }
        return this;
    }

    boolean isBoldFlag() {
        return ((Boolean) getValueOrDefault(700)).booleanValue();
    }

    boolean isItalicFlag() {
        return ((Boolean) getValueOrDefault(710)).booleanValue();
    }

    int getWrapWidth() {
        return ((Integer) getValueOrDefault(390)).intValue();
    }

    int getAlign() {
        return ((Integer) getValueOrDefault(720)).intValue();
    }

    int getVariant() {
        return ((Integer) getValueOrDefault(730)).intValue();
    }

    FontName getAsciiFontAny() {
        return (FontName) getValueOrDefault(230);
    }

    FontName getHighFontAny() {
        return (FontName) getValueOrDefault(235);
    }

    FontName getOtherFontAny() {
        return (FontName) getValueOrDefault(240);
    }

    FontName getComplexFont() {
        return (FontName) getValueOrDefault(270);
    }

    void setFlagValue(boolean v) throws IOException {
        put(50, v ? borderKeysExt : borderKeys);
    }

    /**
     * Removes every value but the one under styleKey and those under the kept keys.
     */
    void put(int styleKey, int[] kept) {
        for (int i = count() - 1; i >= 0; i--) {
            if (keyAt(i) != styleKey && !isKept(kept, keyAt(i))) {
                removeAt(i);
            }
        }
    }

    private static boolean isKept(int[] kept, int key) {
        for (int i = 0; i < kept.length; i++) {
            if (kept[i] == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts the format change. This set holds the formatting from before the change and the
     * revision the formatting after it (as the readers build it and the RTF writers write it), so
     * the revision's values replace this set's. The change marks stay, and for symbol text
     * (keepFonts) the ASCII and other fonts stay too.
     */
    void accept(boolean keepFonts) {
        Revision revision = getRevision();
        if (revision == null) {
            return;
        }
        int[] kept = keepFonts ? borderKeysExt : borderKeys;
        for (int i = count() - 1; i >= 0; i--) {
            if (!isKept(kept, keyAt(i))) {
                removeAt(i);
            }
        }
        AttributeSet changed = revision.getRevisionProperties();
        for (int i = 0; i < changed.count(); i++) {
            int key = changed.keyAt(i);
            if (key != FORMAT_CHANGE_KEY && !isKept(kept, key)) {
                set(key, changed.valueAt(i));
            }
        }
    }

    void setCount(int v) {
        set(50, Integer.valueOf(v));
    }

    void setWidthCode(int v) {
        set(190, Integer.valueOf(v));
    }

    void setUnderline(int v) {
        set(140, Integer.valueOf(v));
    }

    void setBold(boolean bold) {
        // The third argument is true exactly when the value differs from its default, which here
        // means bold is true.
        setOrRemove(700, Boolean.valueOf(bold), bold);
    }

    void setItalic(boolean italic) {
        setOrRemove(710, Boolean.valueOf(italic), italic);
    }

    void setColor(ArgbColor c) {
        set(160, c);
    }

    void setValue(BoolExpr n) {
        set(60, n);
    }

    void setLeadValue(BoolExpr n) {
        set(250, n);
    }

    void setEndValue(BoolExpr n) {
        set(265, n);
    }

    void setTrailValue(BoolExpr n) {
        set(70, n);
    }

    void setItalicBi(BoolExpr n) {
        set(260, n);
    }

    void setOwnValue(BoolExpr n) {
        set(130, n);
    }

    void setEndFill(BoolExpr n) {
        set(80, n);
    }

    void setOverlay(BoolExpr n) {
        set(300, n);
    }

    void setAsciiFont(String v) {
        set(230, FontName.ofName(v));
    }

    void setHighFont(String v) {
        set(235, FontName.ofName(v));
    }

    void setOtherFont(String v) {
        set(240, FontName.ofName(v));
    }

    void setEastAsiaFont(String v) {
        set(270, FontName.ofName(v));
    }

    /**
     * Does nothing unless Strings.hasText accepts the name. East Asian and high fonts are never
     * changed here.
     */
    void applyFont(String name) {
        if (Strings.isNotEmpty(name)) {
            setOtherFont(name);
            setAsciiFont(name);
        }
    }

    /**
     * Unlike applyFont, there is no text check, so all four fonts take whatever is passed.
     */
    void setAll(String s) {
        setAsciiFont(s);
        setEastAsiaFont(s);
        setHighFont(s);
        setOtherFont(s);
    }

    String getAsciiFontName() {
        return getAsciiFontNameRaw();
    }

    String getAsciiFontNameRaw() {
        return ((FontName) getValueOrDefault(230)).getName();
    }

    @Override
    public Object getOwnAttribute(int p) {
        return getRawValue(p);
    }

    @Override
    public Object resolveAttribute(int key) {
        return getValueOrDefault(key);
    }

    @Override
    public void setAttribute(int key, Object v) {
        set(key, v);
    }

    @Override
    protected AttributeSet getDefaults() {
        return defaults;
    }

    void setFlagIndex(int v) {
        // Marked only when v differs from the default 0.
        setOrRemove(720, Integer.valueOf(v), v != 0);
    }

    void setVariantIndex(int v) {
        // Marked only when v differs from the default 2.
        setOrRemove(730, Integer.valueOf(v), v != 2);
    }

    void setOfficeMath(boolean math) {
        setOrRemove(760, Boolean.valueOf(math), math);
    }

    void setHidden(boolean flag) {
        setOrRemove(750, Boolean.valueOf(flag), flag);
    }

    void setClamp(ClampedByte v) {
        // A null clamp is stored unmarked.
        setOrRemove(740, v, v != null);
    }

    void setLayout(EastAsianLayout layout) {
        set(780, layout);
    }

    static Object defaultValue(int key) {
        return lookup(key);
    }

    // Key 50 holds the character style index (default 10).

    int getStyleIndex() {
        return ((Integer) getValueOrDefault(50)).intValue();
    }

    int getIdentifier() {
        return getStyleIndex();
    }

    void setStyleIndex(int index) {
        set(50, Integer.valueOf(index));
    }

    Object getEffective(int key) {
        return getValueOrDefault(key);
    }

    TextStyle resolveView(int flags) throws IOException {
        return resolveStyle(flags);
    }


    boolean hasOwnAttributes() {
        return count() > 0;
    }

    TextStyle cloneObject() throws IOException {
        return (TextStyle) copy();
    }

    TextStyle copyObject() throws IOException {
        return (TextStyle) copy();
    }

    void applyTo(AttributeSet2 target) throws IOException {
        copyTo(target);
    }

    void release() {
        clear();
    }

    // Entry access by position.

    int getFlag(int index) {
        return keyAt(index);
    }

    Object getData(int index) {
        return valueAt(index);
    }

    /**
     * The value held here under the key (ContentBlock's direct run value), or null.
     */
    Object getValueAt(int key) {
        return getRawValue(key);
    }

    String getFontName() {
        return ((FontName) getValueOrDefault(230)).getName();
    }

    String getFontAscii() {
        return ((FontName) getValueOrDefault(230)).getName();
    }

    ArgbColor getColorValue() {
        return (ArgbColor) getValueOrDefault(160);
    }

    Object findProperty(int key) {
        return getValueOrDefault(key);
    }

    // Keys 380 and 390: the two language ids, both 1024 by default.

    int getLocaleId() {
        return ((Integer) getValueOrDefault(380)).intValue();
    }

    int getEastAsianLocaleId() {
        return ((Integer) getValueOrDefault(390)).intValue();
    }

    // Tracked run changes: insertion (14) and deletion (12); move to (15) and move from (13).

    TrackedChange getTextStyleOn() {
        return (TrackedChange) getRawValue(INSERTION_KEY);
    }

    TrackedChange getTextStyleOff() {
        return (TrackedChange) getRawValue(DELETION_KEY);
    }

    TrackedChange getParagraphStyleOn() {
        return (TrackedChange) getRawValue(MOVE_TO_KEY);
    }

    TrackedChange getParagraphStyleOff() {
        return (TrackedChange) getRawValue(MOVE_FROM_KEY);
    }

    void applyToggle(TrackedChange change) {
        set(INSERTION_KEY, change);
    }

    void applyToggleOff(TrackedChange change) {
        set(DELETION_KEY, change);
    }

    void setInsertedChange(TrackedChange change) {
        set(INSERTION_KEY, change);
    }

    void setDeletedChange(TrackedChange change) {
        set(DELETION_KEY, change);
    }

    boolean isInserted() {
        return hasProperty(INSERTION_KEY);
    }

    boolean isDeleted() {
        return hasProperty(DELETION_KEY);
    }

    boolean isMovedTo() {
        return hasProperty(MOVE_TO_KEY);
    }

    boolean isMovedFrom() {
        return hasProperty(MOVE_FROM_KEY);
    }

    TrackedChange getInsertRevision() {
        return getTextStyleOn();
    }




    TrackedChange getDeleteRevision() {
        return getTextStyleOff();
    }



    TrackedChange getMoveToRevision() {
        return getParagraphStyleOn();
    }


    TrackedChange getMoveFromRevision() {
        return getParagraphStyleOff();
    }


    // Format change (key 10010): a Revision holding the properties after the change; the set keeps
    // those from before it.

    void clearRevision() {
        remove(FORMAT_CHANGE_KEY);
    }

    boolean isFormatChanged() {
        return hasRevision();
    }

    boolean hasListFormat() {
        return hasRevision();
    }

    Revision getFormatChange() {
        return getRevision();
    }

    Revision getListFormat() {
        return getRevision();
    }

    // Font slots: 230 ascii, 240 high ANSI, 235 East Asian, 270 complex script.

    void setFontName(String name) {
        set(230, FontName.ofName(name));
        set(240, FontName.ofName(name));
    }

    void setFontNameWestern(String name) {
        set(240, FontName.ofName(name));
    }


    void setFontNameAsian(String name) {
        set(235, FontName.ofName(name));
    }


    void setComplexFont(String name) {
        set(270, FontName.ofName(name));
    }

    FontName getHighAnsiFont() {
        return (FontName) getValueOrDefault(240);
    }

    String getHAnsiFontName() {
        return getHighAnsiFont().getName();
    }

    void removeProperty(int key) {
        remove(key);
    }

    boolean has(int key) {
        return hasProperty(key);
    }

    /**
     * Copies this set's own value for key into target, or removes it there when this set has none.
     */
    void copyProperty(int key, TextStyle target) {
        Object value = getRawValue(key);
        target.setOrRemove(key, value, value != null);
    }

    void setStyle(int styleIndex) {
        setStyleIndex(styleIndex);
    }

    /**
     * Sets this set's own values on target, over what target holds.
     */
    void applyProperties(AttributeSet2 target) {
        for (int i = 0; i < count(); i++) {
            target.set(keyAt(i), valueAt(i));
        }
    }

    void apply(TextStyle target) {
        applyProperties(target);
    }

    void getEntry(int index, int[] keys, Object[] values) {
        getAttribute(index, keys, values);
    }

    TextStyle getOriginal() {
        return original;
    }

    void setOriginal(TextStyle original) {
        this.original = original;
    }

    /**
     * The font size in whole points; key 190 holds it in half-points.
     */
    int getFontSize() {
        return ((Integer) getValueOrDefault(190)).intValue() / 2;
    }

    TextStyle copyStyle() throws IOException {
        return (TextStyle) copy();
    }

    ArgbColor getColor() {
        return (ArgbColor) getValueOrDefault(160);
    }

    // Key 20 is the highlight color, key 370 the shading.

    ArgbColor getHighlight() {
        return (ArgbColor) getValueOrDefault(20);
    }

    ArgbColor getFillColor() {
        return getHighlight();
    }

    Style getShading() {
        return (Style) getValueOrDefault(370);
    }


    static String getDefaultFontName() {
        return asciiFontName();
    }


    FontName getEastAsiaFont() {
        return (FontName) getValueOrDefault(235);
    }

    String getEastAsiaFontName() {
        return getEastAsiaFont().getName();
    }

    String getComplexScriptFontName() {
        return ((FontName) getValueOrDefault(270)).getName();
    }

    boolean hasFlag(int key) {
        return hasProperty(key);
    }


    boolean isEmpty() {
        return count() == 0;
    }

    /**
     * Takes over the values source holds itself.
     */
    void merge(TextStyle source) {
        source.applyProperties(this);
    }

    // Toggles: 60 bold, 70 italic, 250 and 260 complex-script bold and italic, 80 strike, 300
    // double strike.

    boolean isBold() {
        return ((BoolExpr) getValueOrDefault(60)).resolve(defaults(), 60).booleanValue();
    }

    boolean isItalic() {
        return ((BoolExpr) getValueOrDefault(70)).resolve(defaults(), 70).booleanValue();
    }

    boolean isComplexBold() {
        return ((BoolExpr) getValueOrDefault(250)).resolve(defaults(), 250).booleanValue();
    }

    boolean isComplexItalic() {
        return ((BoolExpr) getValueOrDefault(260)).resolve(defaults(), 260).booleanValue();
    }

    boolean isStrike() {
        return ((BoolExpr) getValueOrDefault(80)).resolve(defaults(), 80).booleanValue();
    }

    boolean isDoubleStrike() {
        return ((BoolExpr) getValueOrDefault(300)).resolve(defaults(), 300).booleanValue();
    }

    /**
     * The size in whole points; key 190 keeps half-points.
     */
    void setFontSize(int points) {
        set(190, Integer.valueOf(points * 2));
    }

    void setVerticalAlign(int align) {
        set(210, Integer.valueOf(align));
    }

    int getKerning() {
        return ((Integer) getValueOrDefault(220)).intValue();
    }

    /**
     * Stores what an East Asian layout element read into settings: index is the id, locked the
     * vertical text, hidden the compressed vertical text, autoFormat two lines in one and count
     * the brackets.
     */
    void setEastAsianLayout(ViewSettings settings) {
        setLayout(new EastAsianLayout(settings.getIndex(), settings.isLocked(), settings.isHidden(),
                settings.isAutoFormat(), settings.getCount()));
    }

    // Key 760 marks a math run; its m:rPr values have keys of their own, with no defaults.

    static final int MATH_LITERAL_KEY = 10020;
    static final int MATH_NORMAL_KEY = 10021;
    static final int MATH_SCRIPT_KEY = 10022;
    static final int MATH_STYLE_KEY = 10023;
    static final int MATH_BREAK_KEY = 10024;
    static final int MATH_ALIGN_KEY = 10025;

    boolean isMathRun() {
        return Boolean.TRUE.equals(getValueOrDefault(760));
    }

    void setLiteral(boolean literal) {
        set(MATH_LITERAL_KEY, Boolean.valueOf(literal));
    }

    boolean getLiteral() {
        return Boolean.TRUE.equals(getRawValue(MATH_LITERAL_KEY));
    }

    void setNormalText(boolean normal) {
        set(MATH_NORMAL_KEY, Boolean.valueOf(normal));
    }

    boolean getNormal() {
        return Boolean.TRUE.equals(getRawValue(MATH_NORMAL_KEY));
    }

    void setScript(int script) {
        set(MATH_SCRIPT_KEY, Integer.valueOf(script));
    }

    /**
     * 0, the roman script, when none is set.
     */
    int getScript() {
        Object v = getRawValue(MATH_SCRIPT_KEY);
        return v == null ? 0 : ((Integer) v).intValue();
    }

    void setMathStyle(int style) {
        set(MATH_STYLE_KEY, Integer.valueOf(style));
    }

    /**
     * 2, the style writers leave out, when none is set.
     */
    int getStyleCode() {
        Object v = getRawValue(MATH_STYLE_KEY);
        return v == null ? 2 : ((Integer) v).intValue();
    }

    void setBreak(ClampedByte brk) {
        set(MATH_BREAK_KEY, brk);
    }

    ClampedByte getMathBorder() {
        return (ClampedByte) getRawValue(MATH_BREAK_KEY);
    }

    void setAlignPoint(boolean align) {
        set(MATH_ALIGN_KEY, Boolean.valueOf(align));
    }

    boolean getAlignment() {
        return Boolean.TRUE.equals(getRawValue(MATH_ALIGN_KEY));
    }
}
