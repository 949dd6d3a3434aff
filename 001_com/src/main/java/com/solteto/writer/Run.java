/*
 * Reads and writes the character formatting of a text run. Each property lives under an integer
 * key in a DocumentContext3. Typed getters resolve values through ExprUtil.lookupValue, while the
 * raw accessors read the context as stored. Boolean toggles are stored as BoolExpr values, and
 * font names are stored as FontName values that are resolved against the document theme when read.
 * Character styles are checked against, and looked up in, the document's style collection. That
 * collection is null for a run built without a document.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ArgbColor;
import app.chart.OpcPart;
import app.chart.Strings;
import app.chart.Units;

public class Run implements RunAttributeSource, AttributeStore, AttributeSource {

	    /**
	     * Holds every property this run sets; all getters and setters go through it.
	     */
	    private DocumentContext3 context;
	    /**
	     * Taken from the document; null when the run was built without one, so the style methods
	     * need a document.
	     */
	    private StyleCollection styles;
	    /**
	     * The document theme that FontName.resolveName uses when reading font names back.
	     */
	    private DocumentTheme encoding;

	    Run() {
	        // Builds a run over a fresh TextStyle with no document, so neither styles nor the
	        // theme is set.
	        this(new TextStyle(),  null);
	    }

	    Run(DocumentContext3 context,  DocumentBase document) {
	        this.context = context;
	        if (document != null) {
	            this.styles = document.getSections();
	            this.encoding = document.getLayoutEngine();
	        }
	    }

	    /**
	     * Wraps the flag in a BoolExpr before storing it; readFlag evaluates it back with
	     * ExprUtil.isTrue.
	     */
	    private void setFlag(int property, boolean value) throws  IOException {
	        context.setValue(property, BoolExpr.of(value));
	    }

	    private boolean readFlag(int property) throws  IOException {
	        return ExprUtil.isTrue(context, property);
	    }

	    public boolean isCaps() throws  IOException  {
	        return readFlag(120);
	    }
	    public boolean isSmallCaps() throws  IOException {
	        return readFlag(130);
	    }


	    public int getSpacing() throws IOException {
	        return (Integer) getValue(140);
	    }
	    ArgbColor getColor() throws IOException {
	        return (ArgbColor) getValue(450);
	    }
	    public int getScale() throws IOException {
	        return (Integer) getValue(290);
	    }
	    public double getFontSize() throws IOException {
	        return Units.twentiethsToPoints(getFontSizeHalfPoints());
	    }
	    int getFontSizeHalfPoints() throws IOException {
	        return (Integer) getValue(150);
	    }
	    public double getPosition() throws IOException {
	        return Units.halfUnits((Integer) getValue(200));
	    }
	    ArgbColor getHighlight() throws IOException {
	        return (ArgbColor) getValue(20);
	    }


	    public boolean isStrike() throws  IOException {
	        return readFlag(265);
	    }
	    public boolean isDoubleStrike() throws  IOException {
	        return readFlag(268);
	    }

	    public int getKerningSize() throws IOException {
	        return (Integer) getValue(380);
	    }
	    public int getWidthScale() throws IOException {
	        return (Integer) getValue(340);
	    }

	    public  int getLanguageId() throws IOException {
	        return (Integer) getValue(390);
	    }
	    /**
	     * Reads the raw context with no inheritance. On first use it creates an object bound to
	     * this run and key 360 and stores it, so later calls return the same object, and changes
	     * made on it stay with this run.
	     */
	    public  BorderAttributes getShadowEffect() throws IOException {
	        BorderAttributes border = (BorderAttributes) context.getValue(360);
	        if (border == null) {
	            border = new BorderAttributes(this, 360);
	            context.setValue(360, border);
	        }
	        return border;
	    }
	    /**
	     * Same lazy pattern as getShadowEffect, with a Style bound to key 370.
	     */
	    public  Style getOutlineEffect() throws IOException {
	        Style style = (Style) context.getValue(370);
	        if (style == null) {
	            style = new Style(this, 370);
	            context.setValue(370, style);
	        }
	        return style;
	    }
	    /**
	     * Resolves the raw style index through the document's style collection, passing 10 to
	     * getStyleOrDefault.
	     */
	    public DocumentStyle getCharStyle() throws IOException {
	        return styles.getStyleOrDefault(getStyleIndex(), 10);
	    }
	    public int getCharStyleIndex() throws IOException {
	        return getCharStyle().getIndex();
	    }
	    /**
	     * Reads key 50 as stored, not inherited. When the run sets nothing there, it uses
	     * TextStyle.defaultValue(50).
	     */
	    int getStyleIndex() throws IOException {
	        Object value = context.getValue(50);
	        return value != null ? (int) value : (int) TextStyle.defaultValue(50);
	    }
	    int getPositionMode() throws IOException {
	        return (Integer) getValue(210);
	    }

	    boolean isEmpty() throws IOException {
	        return ExprUtil.hasExtra(context);
	    }
	    DocumentContext3 getStore() {
	        return context;
	    }

	    /**
	     * Removes every key this run set, so each getter then returns whatever lookupValue gives
	     * without the run's own values.
	     */
	    public void clear() throws  IOException {
	        context.clearAll();
	    }
	    /**
	     * Writes key 190, which getFontSizeValue, getPoints and getEffectiveFontSize read back.
	     */
	    public void setFontSize(double fontSize) throws IOException {
	        context.setValue(190,
	                Units.halfPointsRounded(fontSize));
	    }

	    /**
	     * Builds an ArgbColor from the int and stores it under key 160, which getColorValue and
	     * getFontStyleIndex read.
	     */
	    public void setColorIndex(int value) throws IOException {
	        setColorValueRaw(ArgbColor.of(value));
	    }
	    /**
	     * Stores the value unchanged, with no conversion or checks.
	     */
	    @Override
	    public void put(int property, Object value) throws IOException {
	        context.setValue(property, value);
	    }
	    void setColorValueRaw(ArgbColor value) throws IOException {
	        context.setValue(160, value);
	    }
	    void setColor(ArgbColor value) throws IOException {
	        setColorValueRaw(value);
	    }
	    /**
	     * The checks run in order: null, then same document as this run's styles, then style type
	     * 2. Only a style passing all three has its index written to key 50. A style of any other
	     * type from the same document fails the third check.
	     */
	    public void setCharStyle(DocumentStyle value) throws IOException {
	        if (value == null) throw new java.lang.IllegalArgumentException("value");
	        if (value.getDocument() != styles.getDocument()) throw new IllegalArgumentException("This style belongs to a different document.");
	        if (value.getStyleType() != 2) throw new IllegalArgumentException("This style is not a character style.");
	        
	        setCharStyleIdRaw(value.getStyleIndex());
	    }


	    /**
	     * Writes the same name to four keys, 230, 270, 235 and 240, each through its own setter,
	     * which checks null again. getFontName reads back only key 230.
	     */
	    public void  setFontName(String value) throws  IOException {
	        Strings.requireNonNull(value, "value");
	        setFontAscii(value);
	        setFontHAnsi(value);
	        setFontCs(value);
	        setFontEastAsia(value);
	    }

	    public void  setCaps(boolean value) throws  IOException {
	        setFlag(60, value);
	    }
	    public String getFontName() throws  IOException {
	        return getFontAscii();
	    }
	    /**
	     * Stores a FontName rather than the string, so reading it back goes through
	     * FontName.resolveName with the document theme.
	     */
	    public void  setFontAscii(String value) throws  IOException  {
	        Strings.requireNonNull(value, "value");
	        context.setValue(230, FontName.ofName(value));
	    }
	    public void  setSmallCaps(boolean value) throws  IOException  {
	        setFlag(250, value);
	    }
	    public void  setSpacing(double value) throws  IOException  {
	        context.setValue(350, Units.halfPointsRounded(value));
	    }
	    public void  setKerning(int value) throws  IOException {
	        context.setValue(140, value);
	    }
	    void  setShadingRaw(ArgbColor value) throws  IOException   {
	        context.setValue(450, value);
	    }
	    public String getFontAscii() throws IOException {
	        return FontName.resolveName(getValue(230), encoding);
	    }
	    public void  setFontHAnsi(String value) throws  IOException  {
	        Strings.requireNonNull(value, "value");
	        context.setValue(270, FontName.ofName(value));
	    }
	    public void  setItalic(boolean value) throws  IOException  {
	        setFlag(70, value);
	    }
	    public void  setPosition(double value) throws  IOException  {
	        setSizeRaw(Units.twentiethsRounded(value));
	    }
	    public void  setScale(int value) throws  IOException  {
	        context.setValue(290, value);
	    }
	    void  setHighlightRaw(ArgbColor value) throws  IOException   {
	        context.setValue(20, value);
	    }
	    public String getFontHAnsi() throws IOException {
	        return FontName.resolveName(getValue(270), encoding);
	    }
	    public void  setFontCs(String value) throws  IOException  {
	        Strings.requireNonNull(value, "value");
	        context.setValue(235, FontName.ofName(value));
	    }
	    public void  setDoubleStrike(boolean value) throws  IOException {
	        setFlag(260, value);
	    }
	    public void  setPositionValue(double value) throws  IOException {
	        context.setValue(200, Units.halfPointsRounded(value));
	    }
	    void  setSizeRaw(int value) throws  IOException {
	        context.setValue(150, value);
	    }
	    public String getFontEastAsia() throws  IOException {
	        return FontName.resolveName(getValue(235), encoding);
	    }
	    public void  setFontEastAsia(String value) throws IOException   {
	        Strings.requireNonNull(value, "value");
	        context.setValue(240, FontName.ofName(value));
	    }
	    public void  setUnderline(boolean value) throws IOException   {
	        setFlag(80, value);
	    }
	    /**
	     * Reads only what this run stores, unlike get, which resolves through lookupValue.
	     */
	    @Override
	    public Object getRawValue(int property) throws IOException {
	        return context.getValue(property);
	    }
	    public String getFontCs() throws IOException {
	        return FontName.resolveName(getValue(240), encoding);
	    }
	    public void  setVanish(boolean value) throws  IOException {
	        setFlag(300, value);
	    }
	    /**
	     * Reads through the context's loadValue instead of the stored value alone.
	     */
	    @Override
	    public Object getRawValueLazy(int property) throws IOException {
	        return context.loadValue(property);
	    }
	    int getSizeRaw() throws IOException {
	        return (Integer) getValue(400);
	    }
	    public void  setShadow(boolean value) throws IOException   {
	        setFlag(100, value);
	    }
	    @Override
	    public  Object getRawList(int property) throws IOException {
	        return context.loadValue(property);
	    }
	    public double getFontSizeValue() throws IOException {
	        return Units.halfUnits((Integer) getValue(190));
	    }
	    public void  setEmboss(boolean value) throws  IOException  {
	        setFlag(90, value);
	    }
	    public void  setLanguage(int value) throws  IOException  {
	        context.setValue(380, value);
	    }
	    public double getFontSizeOffset() throws IOException {
	        return Units.halfUnits((Integer) getValue(350));
	    }
	    public void  setOutline(boolean value) throws  IOException  {
	        setFlag(170, value);
	    }
	    public void  setWidth(int value) throws  IOException  {
	        context.setValue(340, value);
	    }
	    /**
	     * A run has no package part of its own.
	     */
	    @Override
	    public  OpcPart getPart() {
	        return null;
	    }
	    public void  setImprint(boolean value) throws IOException  {
	        setFlag(180, value);
	    }
	    public void  setEmphasis(int value) throws IOException  {
	        context.setValue(390, value);
	    }
	    public boolean isBold() throws IOException  {
	        return readFlag(60);
	    }
	    public void  setBold(boolean value) throws IOException  {
	        if (value != isSuperscript()) {
	            setPositionMode(value ? 1 : 0);
	        }
	    }
	    /**
	     * Looks the style up by identifier, then applies every check of setCharStyle. If the
	     * lookup gives null, the null check there throws.
	     */
	    public void  setCharStyleById(int value) throws IOException  {
	        setCharStyle(styles.getStyleById(value));
	    }
	    public boolean isHidden() throws IOException {
	        return readFlag(250);
	    }
	    public void  setHidden(boolean value) throws IOException {
	        if (value != isSubscript()) {
	            setPositionMode(value ? 2 : 0);
	        }
	    }
	    /**
	     * Writes key 50 directly, skipping the document and style-type checks of setCharStyle.
	     */
	    void  setCharStyleIdRaw(int value) throws IOException {
	        context.setValue(50, value);
	    }
	    public boolean isItalic() throws IOException {
	        return readFlag(70);
	    }
	    public void  setAllCaps(boolean value) throws  IOException {
	        setFlag(110, value);
	    }
	    /**
	     * 1 reads back as superscript and 2 as subscript; any other value is neither.
	     */
	    void setPositionMode(int value) throws IOException {
	        context.setValue(210, value);
	    }
	    public boolean isShadowed()  throws  IOException {
	        return readFlag(260);
	    }
	    public void setShadowFlag(boolean value) throws IOException {
	        setFlag(120, value);
	    }
	    /**
	     * Scheme 1 gives the East Asian name, 2 gives the high-ANSI name and 3 gives the ASCII
	     * name. Any other value, including 0, falls through to the complex-script name.
	     */
	    String getFontByScheme(int fontScheme) throws IOException {
	        String name;
	        switch (fontScheme) {
	            case 1:
	                name = getFontEastAsia();
	                break;
	            case 2:
	                name = getFontHAnsi();
	                break;
	            case 3:
	                name = getFontAscii();
	                break;
	            default:
	                name = getFontCs();
	                break;
	        }
	        return name;
	    }
	    /**
	     * Bold adds 1 and italic adds 2, so a bold italic run gives 3 and a plain run gives 0.
	     */
	    int getFlags() throws IOException {
	        int flags = 0;
	        if (isBold()) flags = flags | 1;
	        if (isItalic()) flags = flags | 2;
	        return flags;
	    }
	    /**
	     * Script 1 reads key 390, script 2 reads key 340, and any other script reads key 380.
	     */
	    int getSizeByScript(int script) throws IOException {
	        int size;
	        switch (script) {
	            case 1:
	                size = getLanguageId();
	                break;
	            case 2:
	                size = getWidthScale();
	                break;
	            default:
	                size = getKerningSize();
	                break;
	        }
	        return size;
	    }
	    public void setNoProof(boolean value) throws IOException {
	        setFlag(130, value);
	    }
	    /**
	     * Converts the resolved color of key 160 to its index form with toIndex.
	     */
	    public  int getFontStyleIndex() throws  IOException {
	        return getColorValue().toIndex();
	    }

	    public void setStrike(boolean value) throws IOException {
	        setFlag(265, value);
	    }

	    /**
	     * The single path through which all typed getters resolve a value, inherited or default,
	     * from the context.
	     */
	    Object getValue(int property) throws IOException {
	        return ExprUtil.lookupValue(context, property);
	    }
	    @Override
	    public Object get(int property) throws IOException {
	        return getValue(property);
	    }
	    /**
	     * AttributeSource: what the context holds for this run; lookup gives what it inherits, which
	     * the borders and the shading of the run read through.
	     */
	    @Override
	    public Object getAttribute(int property) throws IOException {
	        return context.getValue(property);
	    }
	    @Override
	    public Object lookup(int property) throws IOException {
	        return context.loadValue(property);
	    }
	    /**
	     * For example, a size of 20 with emboss on and ignoreCapsAsSmall false becomes 20 * 0.8 =
	     * 16. As superscript or subscript it then becomes 16 * 0.62 = 9.92. Passing true skips
	     * only the first factor.
	     */
	    float getEffectiveFontSize(boolean ignoreCapsAsSmall) throws IOException {
	        double size = getFontSizeValue();
	        if (!ignoreCapsAsSmall && isEmboss()) size *= 0.8f;
	        if (isSubscript() || isSuperscript()) size *= 0.62f;
	        return (float) size;
	    }
	    ArgbColor getColorValue() throws IOException {
	        return (ArgbColor) getValue(160);
	    }
	    /**
	     * True only when this run itself stores the key; inherited values do not count.
	     */
	    boolean hasValue(int property) throws IOException {
	        return context.getValue(property) != null;
	    }

	    public boolean isUnderline() throws IOException {
	        return readFlag(80);
	    }
	    public boolean isNoProof() throws IOException {
	        return readFlag(300);
	    }
	    public boolean isImprint() throws IOException {
	        return readFlag(100);
	    }
	    public boolean isNoWrap() throws IOException {
	        return readFlag(90);
	    }
	    public boolean isKerned() throws IOException {
	        return readFlag(170);
	    }
	    public boolean isRightToLeft() throws IOException {
	        return readFlag(180);
	    }

	    public boolean isSuperscript() throws IOException {
	        return getPositionMode() == 1;
	    }

	    public boolean isSubscript() throws IOException {
	        return getPositionMode() == 2;
	    }

	    /**
	     * Writes only when the state changes. setSuperscript(false) on a subscript run (mode 2)
	     * finds isSuperscript already false and leaves the mode at 2; on a superscript run it
	     * writes 0.
	     */
	    void setSuperscript(boolean value) throws IOException {
	        if (value != isSuperscript()) {
	            setPositionMode(value ? 1 : 0);
	        }
	    }

	    /**
	     * Same rule as setSuperscript: setSubscript(false) on a superscript run leaves mode 1 in
	     * place.
	     */
	    void setSubscript(boolean value) throws IOException {
	        if (value != isSubscript()) {
	            setPositionMode(value ? 2 : 0);
	        }
	    }

	    public boolean isEmboss() throws IOException {
	        return readFlag(110);
	    }

	    /**
	     * Sets the flag that isBold reads.
	     */
	    void setTrackChanges(boolean value) throws IOException {
	        setFlag(60, value);
	    }
	    /**
	     * Sets the flag that isRightToLeft reads.
	     */
	    void setRightToLeft(boolean value) throws IOException {
	        setFlag(180, value);
	    }
	    /**
	     * Emboss (key 170, w:emboss); drawn with imprint (180, isRightToLeft) as the offset pair.
	     */
	    boolean isHighlighted() throws IOException {
	        return readFlag(170);
	    }
	    /**
	     * The size in points, as getFontSizeValue gives it.
	     */
	    double getPoints() throws IOException {
	        return getFontSizeValue();
	    }
	    /**
	     * Delegates to getSizeByScript with the same script mapping.
	     */
	    int getLanguageId(int script) throws IOException {
	        return getSizeByScript(script);
	    }
	    /**
	     * The style flags that font metrics take: bit 1 bold, bit 2 italic.
	     */
	    int getFontStyle() throws IOException {
	        return getFlags();
	    }
	    /**
	     * The value of the property as this run resolves it, for toggles that refer to it.
	     */
	    Object getProperty(int property) throws IOException {
	        return getValue(property);
	    }
	    /**
	     * Gives the same context object as getStore, not a copy.
	     */
	    DocumentContext3 getRunProperties() {
	        return getStore();
	    }
	    /**
	     * The identifier of the character style, as getCharStyleIndex gives it.
	     */
	    int getStyleId() throws IOException {
	        return getCharStyleIndex();
	    }
	    /**
	     * Applies the character style with this identifier.
	     */
	    void setStyleIndex(int styleId) throws IOException {
	        setCharStyleById(styleId);
	    }
}
