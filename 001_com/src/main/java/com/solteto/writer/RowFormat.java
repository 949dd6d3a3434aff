/*
 * Holds one row's formatting values and lets equal styles share a single instance. Each new style
 * starts from static defaults, most of them read once from CellStyle.defaultValue. Setters change
 * one value at a time, while computeFields and equals both define identity over the same eleven
 * values. resolve then looks the style up in its owner's paragraphStyles table, so equal styles
 * collapse into the first instance stored there.
 */
package com.solteto.writer;

import app.chart.ObjectUtils;
import app.chart.Units;

class RowFormat extends CachedValue {
    /**
     * Neither spacing default is assigned in the static block or anywhere else in this class, so
     * both stay 0 and new rows start with no spacing before or after.
     */
    private static int defaultSpacingBefore;
    private static int defaultSpacingAfter;

    static {
        // The block assigns defaults that are declared further down. Those declarations have no
        // initializers, so the values set here are kept. Bold starts false, and every new style
        // shares this one ownerless EdgeSet as its shadow.
        RowFormat.defaultShadow = new EdgeSet(null, true);
        RowFormat.defaultDepth = (int)(((Integer)CellStyle.defaultValue(4010)));
        // Height and alignment are passed through Units.fiftiethsToUnits, and the other defaults
        // are used as read. Each cast assumes defaultValue returns that exact boxed type, so a
        // different type fails class initialization.
        RowFormat.defaultHeight = Units.fiftiethsToUnits(((int)(((Integer)CellStyle.defaultValue(4340)))));
        RowFormat.defaultItalic = (boolean)(((Boolean)CellStyle.defaultValue(4360))).booleanValue();
        RowFormat.defaultBold = false;
        RowFormat.defaultAlignment = Units.fiftiethsToUnits(((int)(((Integer)CellStyle.defaultValue(4120)))));
        RowFormat.defaultFontWeight = (int)(((Integer)CellStyle.defaultValue(4110)));
    }

    private EdgeSet shadow;
    private int spacingBefore;
    private int spacingAfter;
    private int depth;
    private int height;
    private boolean italic;
    private boolean bold;
    private int alignment;
    private int fontWeight;
    private boolean hidden;
    // The row's shading (key 4330); null when it has none.
    private Shading shading;
    private static int defaultAlignment;
    private static boolean defaultItalic;
    private static int defaultFontWeight;
    private static EdgeSet defaultShadow;
    private static int defaultHeight;
    private static boolean defaultBold;
    private static int defaultDepth;

    RowFormat(CachedValuePool context) {
        super(context);
        // All new instances share the one defaultShadow object until setShadow replaces it.
        this.shadow = RowFormat.defaultShadow;
        this.spacingBefore = RowFormat.defaultSpacingBefore;
        this.spacingAfter = RowFormat.defaultSpacingAfter;
        this.depth = RowFormat.defaultDepth;
        this.height = RowFormat.defaultHeight;
        this.italic = RowFormat.defaultItalic;
        this.bold = RowFormat.defaultBold;
        this.alignment = RowFormat.defaultAlignment;
        this.fontWeight = RowFormat.defaultFontWeight;
    }

    // Returns the shared instance equal to the given style, registering it if none exists yet.
    static RowFormat resolve(RowFormat style) {
        // A null argument does not throw. It is replaced by a style that has every default value
        // and a null pool.
        if(style == null) {
            style = new RowFormat(((CachedValuePool)null));
        }

        // Only owned, attached styles are registered. The first equal one stored is returned for
        // every later equal argument, so callers must keep the return value.
        if(style.owner != null && !style.isDetached()) {
            RowFormat cached = (RowFormat)style.owner.paragraphStyles.get(((Object)style));
            if(cached == null) {
                style.owner.paragraphStyles.put(((Object)style), ((Object)style));
            }
            else {
                style = cached;
            }
        }

        return style;
    }

    @Override
    protected void computeFields() {
        // These are the same eleven values equals compares, in the same order. Italic enters
        // through isItalicStyle, so it is already masked by bold. A new field has to be added both
        // here and in equals to keep the two in step.
        this.addFieldHash(Integer.valueOf(this.getFontWeight()));
        this.addFieldHash(Integer.valueOf(this.getAlignment()));
        this.addFieldHash(Boolean.valueOf(this.isBoldStyle()));
        this.addFieldHash(Boolean.valueOf(this.isItalicStyle()));
        this.addFieldHash(Integer.valueOf(this.getHeight()));
        this.addFieldHash(Integer.valueOf(this.getDepth()));
        this.addFieldHash(Integer.valueOf(this.getSpacingAfter()));
        this.addFieldHash(Integer.valueOf(this.getSpacingBefore()));
        this.addHash(this.getShadow());
        this.addFieldHash(Boolean.valueOf(this.isHidden()));
        this.addHash(this.getShading());
    }

    void setFontWeight(int value) {
        // Each setter calls checkNotFrozen before assigning, so the field stays unchanged if that
        // check throws.
        this.checkNotFrozen();
        this.fontWeight = value;
    }

    void setShading(Shading value) {
        this.checkNotFrozen();
        this.shading = value;
    }

    Shading getShading() {
        return this.shading;
    }

    void setShadow(EdgeSet value) {
        this.checkNotFrozen();
        this.shadow = value;
    }

    void setBold(boolean value) {
        this.checkNotFrozen();
        this.bold = value;
    }

    void setAlignment(int value) {
        this.checkNotFrozen();
        this.alignment = value;
    }

    void setItalic(boolean value) {
        this.checkNotFrozen();
        this.italic = value;
    }

    int getFontWeight() {
        return this.fontWeight;
    }

    void setHeight(int value) {
        this.checkNotFrozen();
        this.height = value;
    }

    void setHidden(boolean value) {
        this.checkNotFrozen();
        this.hidden = value;
    }

    int getAlignment() {
        return this.alignment;
    }

    void setDepth(int value) {
        this.checkNotFrozen();
        this.depth = value;
    }

    void setSpacingAfter(int value) {
        this.checkNotFrozen();
        this.spacingAfter = value;
    }

    boolean isBoldStyle() {
        return this.bold;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        // The same instance matches at once. Otherwise a different type or a different hashCode
        // rules out a match before any of the eleven values are compared.
        if(other != this) {
            if(!this.isSameType(other)) {
                result = false;
            }
            else if(this.hashCode() != other.hashCode()) {
                result = false;
            }
            else {
                RowFormat that = (RowFormat)other;
                // Shadow and shading are compared with equalsNullSafe. getShadow never returns
                // null, but getShading returns null for a row without shading.
                if(this.getFontWeight() != that.getFontWeight() || this.getAlignment() != that.getAlignment() || this.isBoldStyle() != that.isBoldStyle() || this.isItalicStyle() != that.isItalicStyle() || this.getHeight() != that.getHeight() || this.getDepth() != that.getDepth() || this.getSpacingAfter() != that.getSpacingAfter() || this.getSpacingBefore() != that.getSpacingBefore() || !ObjectUtils.equalsNullSafe(this.getShadow(), that.getShadow()) || this.isHidden() != that.isHidden() || !ObjectUtils.equalsNullSafe(this.getShading(), that.getShading())) {
                    result = false;
                }
            }
        }

        return result;
    }

    void setSpacingBefore(int value) {
        this.checkNotFrozen();
        this.spacingBefore = value;
    }

    boolean isItalicStyle() {
        // Italic counts only when bold is clear. A style with italic and bold both set compares
        // equal to one with only bold set, and it hashes the same.
        return this.italic && !this.isBoldStyle();
    }

    int getHeight() {
        return this.height;
    }

    int getDepth() {
        return this.depth;
    }

    @Override
    public int hashCode() {
        // equals uses this inherited value as its first filter, before it compares any fields.
        return super.hashCode();
    }

    int getSpacingAfter() {
        return this.spacingAfter;
    }

    int getSpacingBefore() {
        return this.spacingBefore;
    }

    EdgeSet getShadow() {
        // This branch is reached only after setShadow(null), since the constructor otherwise
        // installs the shared default.
        if(this.shadow == null) {
            // The replacement gets this style's owner, unlike the ownerless default that the
            // constructor installs.
            this.shadow = new EdgeSet(this.owner, false);
        }

        return this.shadow;
    }

    boolean isHidden() {
        return this.hidden;
    }
}
