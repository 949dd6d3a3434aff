/*
 * Describes one border line: a style code held in the size field, a width stored as an index, an
 * ArgbColor, spacing from text, shadow and frame flags, and three optional strings. An instance
 * either owns its values or is linked to an AttributeSource index. While linked, the getters for
 * size, width, colour, spacing, shadow, frame and priority resolve through source.lookup on every
 * call, and setSize, setWidth, setStyle, setShadow, setFrame and the distance setters first copy
 * the resolved values in and drop the link. Static dash tables turn style codes into width-scaled
 * patterns and total drawn widths, and pickBetter ranks two borders.
 */
package com.solteto.writer;

import java.io.IOException;

public class BorderAttributes implements Chainable, Cloneable {
    /**
     * Patterns for single-segment dashed styles; scaledSimpleDashes multiplies every entry by the
     * width, so code 7 at width 2 gives {8, 8}.
     */
    private static app.chart.IndexMap simpleDashes;
    /**
     * Patterns for multi-segment styles, each of length 3 or 5; its keys also decide dashCount,
     * and codes 24 and 25 share the same pattern.
     */
    private static app.chart.IndexMap complexDashes;
    static BorderAttributes defaults;
    private AttributeSource source;
    private int spacing;
    private boolean shadow;
    private boolean frame;
    private app.chart.ArgbColor style;
    private String fontFamily;
    private String colorName;
    private String shadowColor;
    private int size;
    private int widthIndex;
    private int sourceIndex;

    static {
        simpleDashes = new app.chart.IndexMap();
        simpleDashes.set(6, new float[]{1.0f, 1.0f});
        simpleDashes.set(22, new float[]{4.0f, 1.0f});
        simpleDashes.set(7, new float[]{4.0f, 4.0f});
        simpleDashes.set(8, new float[]{7.0f, 3.0f, 3.0f, 3.0f});
        simpleDashes.set(9, new float[]{6.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f});
        // Negative entries are absolute lengths, the rest scale with the width.
        complexDashes = new app.chart.IndexMap();
        complexDashes.set(3, new float[]{1.0f, 1.0f, 1.0f});
        complexDashes.set(10, new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f});
        complexDashes.set(11, new float[]{1.0f, -0.75f, -0.75f});
        complexDashes.set(12, new float[]{-0.75f, -0.75f, 1.0f});
        complexDashes.set(14, new float[]{1.0f, 0.5f, 0.5f});
        complexDashes.set(15, new float[]{0.5f, 0.5f, 1.0f});
        complexDashes.set(17, new float[]{-1.5f, 1.0f, -0.75f});
        complexDashes.set(18, new float[]{-0.75f, 1.0f, -1.5f});
        complexDashes.set(13, new float[]{-0.75f, -0.75f, 1.0f, -0.75f, -0.75f});
        complexDashes.set(16, new float[]{0.5f, 0.5f, 1.0f, 0.5f, 0.5f});
        complexDashes.set(19, new float[]{-0.75f, 1.0f, -1.5f, 1.0f, -0.75f});
        complexDashes.set(24, new float[]{0.25f, 0.0f, 1.0f, 0.0f, 0.25f});
        complexDashes.set(25, new float[]{0.25f, 0.0f, 1.0f, 0.0f, 0.25f});
        // Runs after both tables are filled. The five aliases have no initializer of their own, so
        // the values assigned here in the static block are the ones they keep.
        defaults = new BorderAttributes();
        DEFAULT = defaults;
        defaultBorder = defaults;
        EMPTY = defaults;
        NONE = defaults;
        none = defaults;
    }

    // Other names of the shared default: no line, no colour, no width.
    static BorderAttributes DEFAULT;
    static BorderAttributes defaultBorder;
    static BorderAttributes EMPTY;
    static BorderAttributes NONE;
    static BorderAttributes none;

    /**
     * Leaves every field at zero, false, null or TRANSPARENT with no source, which is the state
     * isDefault compares against.
     */
    BorderAttributes() {
        this.style = app.chart.ArgbColor.TRANSPARENT;
        reset();
    }

    /**
     * Stores both ints raw: widthValue is taken as the stored index, not as points, and none of
     * the clamping, detaching or size and width adjustments of the setters run.
     */
    BorderAttributes(int sizeValue, int widthValue, app.chart.ArgbColor color) {
        this.style = app.chart.ArgbColor.TRANSPARENT;
        this.size = sizeValue;
        this.widthIndex = widthValue;
        this.style = color;
    }

    /**
     * Own values stay at their defaults; the resolving getters read the entry at lookupIndex until
     * a detaching setter copies it in.
     */
    BorderAttributes(AttributeSource source, int lookupIndex) {
        this.style = app.chart.ArgbColor.TRANSPARENT;
        this.source = source;
        this.sourceIndex = lookupIndex;
    }

    /**
     * The lookup runs again on every call and its result is cast, so the source must return a
     * BorderAttributes at that index.
     */
    private BorderAttributes resolveInherited() throws IOException {
        return (BorderAttributes) this.source.lookup(this.sourceIndex);
    }

    // Copies the inherited values into this instance and drops the link to the source.
    private void detachInherited() throws IOException {
        if (isInherited()) {
            copyFrom(resolveInherited());
            this.source = null;
        }
    }

    /**
     * Red plus blue plus twice green from the int returned by getStyleCode, each channel masked to
     * 0..255, so the range is 0 to 1020; pickBetter prefers the lower value.
     */
    private int colorWeight() throws IOException {
        return ((app.chart.ColorUtils.red(getStyleCode()) & 255) + (app.chart.ColorUtils.blue(getStyleCode()) & 255)) + ((app.chart.ColorUtils.green(getStyleCode()) & 255) * 2);
    }

    private int blueGreenWeight() throws IOException {
        return (app.chart.ColorUtils.blue(getStyleCode()) & 255) + ((app.chart.ColorUtils.green(getStyleCode()) & 255) * 2);
    }

    private int greenWeight() throws IOException {
        return app.chart.ColorUtils.green(getStyleCode()) & 255;
    }

    /**
     * A null argument yields the other one. Otherwise the higher priority wins, then the higher
     * normalized style, then the lower colour weight, then the lower blue-plus-twice-green weight,
     * and a final tie on green goes to first. Example: style code 3 with width index 4 has
     * priority 12 and beats style code 1 with width index 8, priority 8, before any colour is
     * compared.
     */
    static BorderAttributes pickBetter(BorderAttributes first, BorderAttributes second) throws IOException {
        if (first == null) {
            return second;
        }
        if (second != null) {
            if (first.getPriority() != second.getPriority()) {
                return first.getPriority() > second.getPriority() ? first : second;
            }
            int firstStyle = first.getNormalizedStyle();
            int secondStyle = second.getNormalizedStyle();
            if (firstStyle != secondStyle) {
                return firstStyle > secondStyle ? first : second;
            }
            int firstColorWeight = first.colorWeight();
            int secondColorWeight = second.colorWeight();
            if (firstColorWeight != secondColorWeight) {
                return firstColorWeight < secondColorWeight ? first : second;
            }
            int firstBlueGreen = first.blueGreenWeight();
            int secondBlueGreen = second.blueGreenWeight();
            if (firstBlueGreen != secondBlueGreen) {
                return firstBlueGreen < secondBlueGreen ? first : second;
            } else {
                if (first.greenWeight() <= second.greenWeight()) {
                    return first;
                }
                return second;
            }
        }
        return first;
    }

    private void setWidthChecked(double width, boolean strict) throws IOException {
        // Width is limited to 0..31; a strict call throws on any out-of-range value, while a
        // lenient one goes on with the clamped value, so 40 becomes 31.
        double clamp = app.chart.MathUtil.clamp(width, 0.0d, 31.0d);
        if (clamp != width && strict) {
            throw new IllegalArgumentException("Parameter name: lineWidth");
        }
        detachInherited();
        // isWide is read before the size adjustment below, so the stored unit follows the current
        // style code: whole points from code 64 up, otherwise Units.eighthsRounded, which getWidth
        // undoes with Units.eighthsToPoints.
        setWidthIndex(isWide() ? app.chart.MathUtil.roundToInt(clamp) : app.chart.Units.eighthsRounded(clamp));
        // A positive width on a style-0 border turns it into style code 1, so the width becomes
        // visible.
        if (clamp > 0.0d && getSize() == 0) {
            setSize(1);
        }
    }

    /**
     * The line is visible if lineSpacing is positive, or if lineStyle is non-zero and lineWidth is positive.
     */
    static boolean isVisibleLine(int lineStyle, float lineWidth, float lineSpacing) {
        if (lineStyle == 0 || lineWidth <= 0.0f) {
            return lineSpacing > 0.0f;
        }
        return true;
    }

    /**
     * True when either code maps to the other through pairedIndex, in either order, such as 11
     * with 12 or 15 with 14. Equal codes give false, since no code pairs with itself.
     */
    static boolean isCompatibleStyle(int style, int otherStyle) {
        int pairedIndex = pairedIndex(style);
        if (pairedIndex == 0 || pairedIndex != otherStyle) {
            int otherPaired = pairedIndex(otherStyle);
            return otherPaired != 0 && otherPaired == style;
        }
        return true;
    }

    /**
     * Returns null for codes without a simple pattern, unlike scaledComplexDashes. Example: code
     * 22 at width 2 gives {8, 2}.
     */
    static float[] scaledSimpleDashes(int styleCode, float width) {
        float[] pattern = (float[]) simpleDashes.get(styleCode);
        if (pattern == null) {
            return null;
        }
        float[] scaled = new float[pattern.length];
        // Works on a copy so the shared table entry is never scaled in place.
        System.arraycopy(pattern, 0, scaled, 0, pattern.length);
        for (int i = 0; i < scaled.length; i++) {
            scaled[i] = scaled[i] * width;
        }
        return scaled;
    }

    private void setDistanceChecked(double distance, boolean strict) throws IOException {
        // Same 0..31 range as width: strict calls throw, lenient ones clamp, so -3 becomes 0.
        if (distance < 0.0d) {
            if (strict) {
                throw new IllegalArgumentException("Parameter name: distanceFromText");
            }
            distance = 0.0d;
        } else if (distance > 31.0d) {
            if (strict) {
                throw new IllegalArgumentException("Parameter name: distanceFromText");
            }
            distance = 31.0d;
        }
        detachInherited();
        // The cast drops the fraction, so a distance of 2.9 is stored as 2.
        setSpacing((int) distance);
    }

    /**
     * Non-negative entries scale with width, negative ones are used as their absolute length.
     * Example: code 17 at width 2 gives {1.5, 2, 0.75}.
     */
    static float[] scaledComplexDashes(int styleCode, float width) {
        float[] pattern = (float[]) complexDashes.get(styleCode);
        if (pattern == null) {
            // Codes without a complex pattern are drawn as a single solid segment of the given
            // width.
            return new float[]{width};
        }
        float[] scaled = new float[pattern.length];
        System.arraycopy(pattern, 0, scaled, 0, pattern.length);
        for (int i = 0; i < scaled.length; i++) {
            if (scaled[i] >= 0.0f) {
                scaled[i] = scaled[i] * width;
            } else {
                scaled[i] = Math.abs(scaled[i]);
            }
        }
        return scaled;
    }

    /**
     * Total drawn width for a style code. Codes 2 and 5 ignore width, multi-line codes sum their
     * segments, and codes 20 and 21 scale width. Example: code 11 at width 2 gives 3.5, and code 21 at
     * 0.5 gives 3.375.
     */
    static float effectiveWidth(int styleCode, float width) {
        switch (styleCode) {
            case 0:
                return 0.0f;
            case 2:
            case 5:
                return 0.75f;
            case 3:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 24:
            case 25:
                float[] scaledComplexDashes = scaledComplexDashes(styleCode, width);
                float total = 0.0f;
                for (float segment : scaledComplexDashes) {
                    total += segment;
                }
                return total;
            case 20:
                return 2.5f * width;
            case 21:
                return 6.75f * width;
            default:
                return width;
        }
    }

    /**
     * 1 for any code without a complex pattern, otherwise that pattern's length; matchesWithChange
     * treats 1 as nothing to compare.
     */
    static int dashCount(int styleCode) {
        float[] pattern = (float[]) complexDashes.get(styleCode);
        if (pattern == null) {
            return 1;
        }
        return pattern.length;
    }

    /**
     * Only 11, 14 and 17 have a partner, namely 12, 15 and 18; every other code gives 0, which
     * isCompatibleStyle reads as no partner.
     */
    private static int pairedIndex(int styleCode) {
        switch (styleCode) {
            case 11:
                return 12;
            case 14:
                return 15;
            case 17:
                return 18;
            default:
                return 0;
        }
    }

    /**
     * Ranking value used by pickBetter and getPriority. Most codes from 0 to 27 map to themselves;
     * 5 ranks with 1, 6 becomes 4, 7 becomes 5, and 4, negative codes and codes above 27 give 0.
     */
    private static int normalizeStyle(int styleCode) {
        switch (styleCode) {
            case 0:
                return 0;
            case 1:
            case 5:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 14;
            case 15:
                return 15;
            case 16:
                return 16;
            case 17:
                return 17;
            case 18:
                return 18;
            case 19:
                return 19;
            case 20:
                return 20;
            case 21:
                return 21;
            case 22:
                return 22;
            case 23:
                return 23;
            case 24:
                return 24;
            case 25:
                return 25;
            case 26:
                return 26;
            case 27:
                return 27;
            default:
                return 0;
        }
    }

    /**
     * Size, colour, shadow and frame come through the resolving getters, so an inherited src
     * contributes its resolved values; the width index, spacing and the three strings are read
     * from src's own fields.
     */
    private void copyFrom(BorderAttributes borderAttributes) throws IOException {
        if (borderAttributes == null) {
            throw new IllegalArgumentException("src");
        }
        // sourceIndex is copied but source is not; detachInherited clears this instance's source
        // right after the copy.
        this.sourceIndex = borderAttributes.sourceIndex;
        this.size = borderAttributes.getSize();
        this.widthIndex = borderAttributes.getWidthIndex();
        this.style = borderAttributes.getStyle();
        this.spacing = borderAttributes.getSpacingValue();
        this.shadow = borderAttributes.hasShadow();
        this.frame = borderAttributes.hasFrame();
        this.fontFamily = borderAttributes.getFontFamily();
        this.colorName = borderAttributes.getColorName();
        this.shadowColor = borderAttributes.getShadowColor();
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the source reference and the
     * ArgbColor object; the checked exception is rethrown unchecked.
     */
    protected Object cloneChecked() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void reset() {
        this.source = null;
        this.size = 0;
        this.widthIndex = 0;
        this.style = app.chart.ArgbColor.TRANSPARENT;
        this.spacing = 0;
        this.shadow = false;
        this.frame = false;
        this.fontFamily = null;
        this.colorName = null;
        this.shadowColor = null;
    }

    public void setWidth(double value) throws IOException {
        setWidthChecked(value, true);
    }

    /**
     * Detaches first, then keeps width and visibility in step: code 0 zeroes the width, and a
     * non-zero code on a zero-width border gets width 0.25. setWidth calls back into setSize(1)
     * only when the new width is positive and the size is still 0, which neither call here
     * produces.
     */
    public void setSize(int value) throws IOException {
        detachInherited();
        this.size = value;
        if (value == 0) {
            setWidth(0.0d);
        } else if (getWidth() == 0.0d) {
            setWidth(0.25d);
        }
    }

    void setStyle(app.chart.ArgbColor color) throws IOException {
        detachInherited();
        this.style = color;
    }

    void setFontFamily(String value) {
        this.fontFamily = value;
    }

    public void setShadow(boolean value) throws IOException {
        detachInherited();
        this.shadow = value;
    }

    /**
     * False for null, true for the same reference, otherwise compares the getters field by field;
     * any exception, including an IOException from a lookup, is rethrown as RuntimeException.
     */
    boolean equalsAttributes(BorderAttributes borderAttributes) {
        try {
            if (app.chart.ObjectUtils.isSameRef((Object) null, borderAttributes)) {
                return false;
            }
            if (app.chart.ObjectUtils.isSameRef(this, borderAttributes)) {
                return true;
            }
            if (getSize() != borderAttributes.getSize() || getWidth() != borderAttributes.getWidth() || !getStyle().equals(borderAttributes.getStyle()) || getSpacing() != borderAttributes.getSpacing() || hasFrame() != borderAttributes.hasFrame() || hasShadow() != borderAttributes.hasShadow() || !app.chart.StringUtils.equal(getFontFamily(), borderAttributes.getFontFamily()) || !app.chart.StringUtils.equal(getColorName(), borderAttributes.getColorName()) || !app.chart.StringUtils.equal(getShadowColor(), borderAttributes.getShadowColor())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * mirroredOut needs at least one element. Invisible and single-segment styles return false;
     * otherwise the style codes must be equal or a mirrored pair, with equal width and frame.
     */
    boolean matchesWithChange(BorderAttributes borderAttributes, boolean[] mirroredOut) throws IOException {
        if (!isVisible() || getDashCount() == 1) {
            mirroredOut[0] = false;
            return false;
        }
        // mirroredOut[0] reports whether the two sizes form a mirrored pair.
        mirroredOut[0] = sameSizeAs(borderAttributes);
        if ((getSize() == borderAttributes.getSize() || mirroredOut[0]) && getWidth() == borderAttributes.getWidth() && hasFrame() == borderAttributes.hasFrame()) {
            return true;
        }
        return false;
    }

    public int getSize() throws IOException {
        return isInherited() ? resolveInherited().getSize() : this.size;
    }

    public void setDistanceFromText(double value) throws IOException {
        setDistanceChecked(value, true);
    }

    /**
     * Writes the raw index without detaching; while the instance is inherited, getWidth keeps
     * reading the source.
     */
    void setWidthIndex(int value) {
        this.widthIndex = value;
    }

    void setColorName(String value) {
        this.colorName = value;
    }

    void setFrame(boolean value) throws IOException {
        detachInherited();
        this.frame = value;
    }

    boolean matchesIfVisible(BorderAttributes borderAttributes) throws IOException {
        return isVisible() && equalsAttributes(borderAttributes);
    }

    /**
     * Converts the stored index back: wide styles hold points directly, the others go through
     * Units.eighthsToPoints.
     */
    public double getWidth() throws IOException {
        if (isInherited()) {
            return resolveInherited().getWidth();
        }
        return isWide() ? this.widthIndex : app.chart.Units.eighthsToPoints(this.widthIndex);
    }

    void setWidthUnchecked(double value) throws IOException {
        setWidthChecked(value, false);
    }

    void setSpacing(int value) {
        this.spacing = value;
    }

    void setShadowColor(String value) {
        this.shadowColor = value;
    }

    /**
     * Compares the two style codes through isCompatibleStyle, so only mirrored pairs such as 11
     * and 12 match and two equal codes give false.
     */
    boolean sameSizeAs(BorderAttributes borderAttributes) throws IOException {
        return isCompatibleStyle(getSize(), borderAttributes.getSize());
    }

    /**
     * A visible line with zero width is measured as 0.25; an invisible one stays at 0.
     */
    double getWidthOrDefault() throws IOException {
        double width = getWidth();
        return width != 0.0d ? width : (width != 0.0d || !isVisible()) ? width : 0.25d;
    }

    void setDistanceUnchecked(double value) throws IOException {
        setDistanceChecked(value, false);
    }

    /**
     * Style codes of 64 and up store width as whole points rather than through
     * Units.eighthsRounded.
     */
    boolean isWide() throws IOException {
        return getSize() >= 64;
    }

    @Override
    public boolean equals(Object obj) {
        if (app.chart.ObjectUtils.isSameRef((Object) null, obj)) {
            return false;
        }
        if (app.chart.ObjectUtils.isSameRef(this, obj)) {
            return true;
        }
        // Requires an exact class match, so an instance of any subclass is never equal here.
        if (obj.getClass() == BorderAttributes.class) {
            return equalsAttributes((BorderAttributes) obj);
        }
        return false;
    }

    public boolean isVisible() throws IOException {
        return getSize() != 0;
    }

    float getScaledWidth() throws IOException {
        return effectiveWidth(getSize(), (float) getWidthOrDefault());
    }

    /**
     * Zero for invisible lines; otherwise the effective width, doubled when there is a shadow,
     * plus spacing. Example: style 1, width 1, a shadow and spacing 2 give 1 * 2 + 2 = 4.
     */
    float getTotalWidth() throws IOException {
        float f = 0.0f;
        if (isVisible()) {
            float scaledWidth = getScaledWidth();
            if (hasShadow()) {
                scaledWidth *= 2.0f;
            }
            f = scaledWidth + (float) getSpacing();
        }
        return f;
    }

    @Override
    public int hashCode() {
        // Uses the same getter results as equalsAttributes, so inherited values contribute.
        try {
            return (((((((((((((((getSize() * 397) ^ Double.valueOf(getWidth()).hashCode()) * 397) ^ (getStyle() != null ? getStyle().hashCode() : 0)) * 397) ^ Double.valueOf(getSpacing()).hashCode()) * 397) ^ new Boolean(hasShadow()).hashCode()) * 397) ^ new Boolean(hasFrame()).hashCode()) * 397) ^ (getFontFamily() != null ? getFontFamily().hashCode() : 0)) * 397) ^ (getColorName() != null ? getColorName().hashCode() : 0)) * 397) ^ (getShadowColor() != null ? getShadowColor().hashCode() : 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the colour's toIndex value; the colour weights compared in pickBetter are taken from
     * this int.
     */
    public int getStyleCode() throws IOException {
        return getStyle().toIndex();
    }

    app.chart.ArgbColor getColor() throws IOException {
        return getStyle();
    }

    // The line style code; 0 is no line.
    int getType() throws IOException {
        return getSize();
    }

    boolean isSet() throws IOException {
        return isVisible();
    }

    boolean isShadow() throws IOException {
        return hasShadow();
    }

    /**
     * A value comparison against the shared default, so any border with code 0, zero width and
     * spacing, no flags, TRANSPARENT and null strings counts.
     */
    boolean isDefault() {
        return equalsAttributes(defaults);
    }

    app.chart.ArgbColor getStyle() throws IOException {
        return isInherited() ? resolveInherited().getStyle() : this.style;
    }

    public double getSpacing() throws IOException {
        return isInherited() ? resolveInherited().getSpacing() : this.spacing;
    }

    public boolean hasShadow() throws IOException {
        return isInherited() ? resolveInherited().hasShadow() : this.shadow;
    }

    boolean hasFrame() throws IOException {
        return isInherited() ? resolveInherited().hasFrame() : this.frame;
    }

    String getFontFamily() {
        return this.fontFamily;
    }

    String getColorName() {
        return this.colorName;
    }

    String getShadowColor() {
        return this.shadowColor;
    }

    int getWidthIndex() {
        return this.widthIndex;
    }

    /**
     * Raw field, unlike getSpacing, which resolves inherited values and widens to double.
     */
    int getSpacingValue() {
        return this.spacing;
    }

    int getDashCount() throws IOException {
        return dashCount(getSize());
    }

    /**
     * Reports true for inherited instances, the same case in which advance, through copyOwn,
     * throws IllegalStateException.
     */
    @Override
    public boolean isTerminal() {
        return isInherited();
    }

    @Override
    public Chainable advance() {
        return copyOwn();
    }

    boolean isInherited() {
        return this.source != null;
    }

    /**
     * Only own-valued instances are cloned; an inherited one throws.
     */
    BorderAttributes copyOwn() {
        if (!isInherited()) {
            return (BorderAttributes) cloneChecked();
        }
        throw new IllegalStateException("Cannot clone an inherited attribute.");
    }

    int getNormalizedStyle() throws IOException {
        return normalizeStyle(getSize());
    }

    /**
     * Inherited borders use the source's priority. Codes 6 and 7 always rank 1; other codes rank
     * normalized style times the raw width index, so code 3 with index 4 gives 12 and a zero index
     * gives 0.
     */
    int getPriority() throws IOException {
        if (isInherited()) {
            return resolveInherited().getPriority();
        }
        if (getSize() == 6 || getSize() == 7) {
            return 1;
        }
        return getNormalizedStyle() * getWidthIndex();
    }

    /**
     * Accepts style codes 0 through 27, the range normalizeStyle spells out.
     */
    boolean isValidStyle() throws IOException {
        return getSize() >= 0 && getSize() <= 27;
    }
}
