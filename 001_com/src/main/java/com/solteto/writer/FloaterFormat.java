/*
 * Stores one floating frame's layout settings as sixteen scalar fields, each written through a
 * setter that calls checkNotFrozen first, and derives yes-or-no tests such as isFloating and
 * isWrapping from the wrap-type and direction codes. equals and computeFields cover the same
 * sixteen fields. That lets intern find an equal instance in its owner's floaterFormats map, or
 * match one of the three static defaults held by LayoutParagraphFormat, TableFormat and
 * ParagraphFormat2. copy produces a duplicate that is not registered anywhere, and fromAnchor
 * reaches the format held by a layout object's style according to the object's runtime type.
 * toPixels converts a signed fiftieths distance under a mode code for callers that fill these
 * fields.
 */
package com.solteto.writer;

import app.chart.Units;

/**
 * Frame and floater settings compared field by field. intern pools equal instances per owner, and
 * several paragraph and style classes hold shared static defaults of this type.
 * <p>
 * What the float layout reads from each field: anchorType is the wrap type (0 inline, 1 top and
 * bottom, 2 square, 3 none, 4 tight, 5 through; 4 and 5 wrap along the contour), frameFlags the
 * wrap side; relativeTo and spacing the horizontal and vertical reference (0 margin, 1 page, 2
 * column or paragraph, 3 character or line, 4 to 7 the margins); offsetX and offsetY the
 * horizontal and vertical alignment (0 means the offset applies), alignment and leftIndent those
 * offsets; horizontalPosition, verticalPosition, width and height the distances from the text at
 * left, top, right and bottom; rightIndent and wrapMode the frame's fixed width and height;
 * zOrder the text direction; visible, for shapes and tables, whether overlap with other floats is
 * allowed.
 */
final class FloaterFormat extends CachedValue {
    /**
     * Each field here is compared in equals, hashed in computeFields and carried over by copy; a
     * new field has to join all three, or intern could hand back a pooled instance that differs in
     * it.
     */
    private int alignment;
    private int leftIndent;
    private int rightIndent;
    private int wrapMode;
    private int horizontalPosition;
    private int verticalPosition;
    private int width;
    private int height;
    private int spacing;
    private int offsetY;
    private int relativeTo;
    private int offsetX;
    private int anchorType;
    private int zOrder;
    private boolean visible;
    private int frameFlags;

    /**
     * With shouldHash true, hashCode runs before any setter, so the hash sees every field at its
     * zero or false default; copy and intern pass true only for their null-input default, while
     * the static default in LayoutParagraphFormat passes false and hashes after filling its
     * fields.
     */
    FloaterFormat(CachedValuePool context, boolean shouldHash) {
        super(context);
        if (shouldHash) {
            hashCode();
        }
    }

    /**
     * Mode 2 always yields 0; any other mode first clamps the value to zero or more, negates it
     * for mode 0, then converts from fiftieths. Example: value 40 with mode 0 converts -40, with
     * mode 1 converts 40, and value -15 with mode 1 converts 0.
     */
    static int toPixels(int value, int mode) {
        int result = 0;
        if (mode != 2) {
            int max = Math.max(0, value);
            result = Units.fiftiethsToUnits(mode == 0 ? -max : max);
        }
        return result;
    }

    /**
     * A null source gives a fresh default instance with no owner; otherwise the new instance
     * shares the source's owner and receives all sixteen fields through its own setters, so the
     * source is only read. The result is not placed in any pool; pass it to intern for that.
     */
    static FloaterFormat copy(FloaterFormat floaterFormat) {
        FloaterFormat floaterFormat2;
        if (floaterFormat == null) {
            floaterFormat2 = new FloaterFormat(null, true);
        } else {
            floaterFormat2 = new FloaterFormat(floaterFormat.owner, false);
            floaterFormat2.setAlignment(floaterFormat.getAlignment());
            floaterFormat2.setLeftIndent(floaterFormat.getLeftIndent());
            floaterFormat2.setRightIndent(floaterFormat.getRightIndent());
            floaterFormat2.setWrapMode(floaterFormat.getWrapMode());
            floaterFormat2.setHorizontalPosition(floaterFormat.getHorizontalPosition());
            floaterFormat2.setVerticalPosition(floaterFormat.getVerticalPosition());
            floaterFormat2.setWidth(floaterFormat.getWidth());
            floaterFormat2.setHeight(floaterFormat.getHeight());
            floaterFormat2.setOffsetX(floaterFormat.getOffsetX());
            floaterFormat2.setRelativeTo(floaterFormat.getRelativeTo());
            floaterFormat2.setOffsetY(floaterFormat.getOffsetY());
            floaterFormat2.setSpacing(floaterFormat.getSpacing());
            floaterFormat2.setAnchorType(floaterFormat.getAnchorType());
            floaterFormat2.setZOrder(floaterFormat.getZOrder());
            floaterFormat2.setVisible(floaterFormat.isVisible());
            floaterFormat2.setFrameFlags(floaterFormat.getFrameFlags());
        }
        return floaterFormat2;
    }

    static FloaterFormat fromAnchor(Object objectAnchor) {
        FloaterFormat floaterFormat;
        // Types are tested in this order and the first match decides; a null anchor matches none
        // of them and reaches the exception, as does any other type.
        if (objectAnchor instanceof TextBlock) {
            floaterFormat = ((TextBlock) objectAnchor).getStyle().getOptions();
        } else if (objectAnchor instanceof TableCell) {
            floaterFormat = ((TableCell) objectAnchor).getStyle().getFloater();
        } else if (objectAnchor instanceof ContentNode) {
            floaterFormat = ((ContentNode) objectAnchor).getBorderStart().getSideBorder();
        } else if (objectAnchor instanceof LineBox) {
            // A LineBox is read through its second container's style; a RowBox goes through its
            // context's owner to that owner's style options.
            floaterFormat = ((LineBox) objectAnchor).getContainer2().getStyle().getFloater();
        } else if (objectAnchor instanceof RowBox) {
            floaterFormat = ((RowBox) objectAnchor).getContext().owner().getStyle().getOptions();
        } else {
            throw new IllegalArgumentException("Cannot get floater properties from the specified reference object.\r\nParameter name: anchor");
        }
        return floaterFormat;
    }

    // Returns the shared instance equal to the given format, registering it if none exists yet.
    static FloaterFormat intern(FloaterFormat floaterFormat) {
        FloaterFormat floaterFormat2;
        // A null argument becomes a fresh ownerless default, which the owner check below then
        // returns without registering it.
        if (floaterFormat == null) {
            floaterFormat2 = new FloaterFormat(null, true);
        } else {
            floaterFormat2 = floaterFormat;
        }
        // Formats without an owner, or detached ones, skip all lookups and come back as the same
        // object.
        if (floaterFormat2.owner != null && !floaterFormat2.isDetached()) {
            // The shared defaults are matched by value before the owner's map, so a format equal
            // to TableFormat.defaultOptions is replaced by that object and never stored in
            // floaterFormats.
            if (floaterFormat2.equals(LayoutParagraphFormat.defaultFloater)) {
                floaterFormat2 = LayoutParagraphFormat.defaultFloater;
            } else if (floaterFormat2.equals(TableFormat.defaultOptions)) {
                floaterFormat2 = TableFormat.defaultOptions;
            } else if (floaterFormat2.equals(ParagraphFormat2.defaultBorder)) {
                floaterFormat2 = ParagraphFormat2.defaultBorder;
            } else {
                // The map uses the format as its own key, so lookup depends on equals and hashCode
                // agreeing; the first equal format registered stays the canonical one, and later
                // equal ones are swapped for it.
                FloaterFormat floaterFormat3 = (FloaterFormat) floaterFormat2.owner.floaterFormats.get(floaterFormat2);
                if (floaterFormat3 == null) {
                    floaterFormat2.owner.floaterFormats.put(floaterFormat2, floaterFormat2);
                } else {
                    floaterFormat2 = floaterFormat3;
                }
            }
        }
        return floaterFormat2;
    }

    @Override
    protected void computeFields() {
        // Feeds the same sixteen fields that equals compares, so equal formats produce equal
        // hashes for the pool lookup.
        addFieldHash(Integer.valueOf(getAlignment()));
        addFieldHash(Integer.valueOf(getLeftIndent()));
        addFieldHash(Integer.valueOf(getRightIndent()));
        addFieldHash(Integer.valueOf(getWrapMode()));
        addFieldHash(Integer.valueOf(getHorizontalPosition()));
        addFieldHash(Integer.valueOf(getVerticalPosition()));
        addFieldHash(Integer.valueOf(getWidth()));
        addFieldHash(Integer.valueOf(getHeight()));
        addFieldHash(Integer.valueOf(getOffsetX()));
        addFieldHash(Integer.valueOf(getRelativeTo()));
        addFieldHash(Integer.valueOf(getOffsetY()));
        addFieldHash(Integer.valueOf(getSpacing()));
        addFieldHash(Integer.valueOf(getAnchorType()));
        addFieldHash(Integer.valueOf(getZOrder()));
        addFieldHash(Boolean.valueOf(isVisible()));
        addFieldHash(Integer.valueOf(getFrameFlags()));
    }

    /**
     * Every setter calls checkNotFrozen before writing, so whatever CachedValue enforces for a
     * frozen instance applies before the field changes.
     */
    void setAlignment(int i) {
        checkNotFrozen();
        this.alignment = i;
    }

    void setVisible(boolean z) {
        checkNotFrozen();
        this.visible = z;
    }

    void setLeftIndent(int i) {
        checkNotFrozen();
        this.leftIndent = i;
    }

    void setRightIndent(int i) {
        checkNotFrozen();
        this.rightIndent = i;
    }

    void setWrapMode(int i) {
        checkNotFrozen();
        this.wrapMode = i;
    }

    void setHorizontalPosition(int i) {
        checkNotFrozen();
        this.horizontalPosition = i;
    }

    void setVerticalPosition(int i) {
        checkNotFrozen();
        this.verticalPosition = i;
    }

    void setWidth(int i) {
        checkNotFrozen();
        this.width = i;
    }

    void setHeight(int i) {
        checkNotFrozen();
        this.height = i;
    }

    void setFrameFlags(int i) {
        checkNotFrozen();
        this.frameFlags = i;
    }

    void setAnchorType(int i) {
        checkNotFrozen();
        this.anchorType = i;
    }

    void setOffsetX(int i) {
        checkNotFrozen();
        this.offsetX = i;
    }

    void setRelativeTo(int i) {
        checkNotFrozen();
        this.relativeTo = i;
    }

    void setOffsetY(int i) {
        checkNotFrozen();
        this.offsetY = i;
    }

    int getAlignment() {
        return this.alignment;
    }

    int getLeftIndent() {
        return this.leftIndent;
    }

    int getRightIndent() {
        return this.rightIndent;
    }

    int getWrapMode() {
        return this.wrapMode;
    }

    int getHorizontalPosition() {
        return this.horizontalPosition;
    }

    int getVerticalPosition() {
        return this.verticalPosition;
    }

    int getWidth() {
        return this.width;
    }

    int getHeight() {
        return this.height;
    }

    int getOffsetX() {
        return this.offsetX;
    }

    int getRelativeTo() {
        return this.relativeTo;
    }

    int getOffsetY() {
        return this.offsetY;
    }

    int getSpacing() {
        return this.spacing;
    }

    int getAnchorType() {
        return this.anchorType;
    }

    /**
     * True only for anchor types 4 and 5; isWrapping also counts these two, together with 1 and 2.
     */
    boolean isFloating() {
        return getAnchorType() == 4 || getAnchorType() == 5;
    }

    int getFrameFlags() {
        return this.frameFlags;
    }

    boolean isVisible() {
        return this.visible;
    }

    /**
     * Any nonzero anchor type counts, including 3 and values outside 0 to 5.
     */
    boolean hasAnchor() {
        return getAnchorType() != 0;
    }

    int getZOrder() {
        return this.zOrder;
    }

    void setSpacing(int i) {
        checkNotFrozen();
        this.spacing = i;
    }

    void setZOrder(int i) {
        checkNotFrozen();
        this.zOrder = i;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-circuits; isSameType then decides whether the cast below can proceed.
        if (obj == this) {
            return true;
        }
        if (!isSameType(obj)) {
            return false;
        }
        FloaterFormat floaterFormat = (FloaterFormat) obj;
        return getAlignment() == floaterFormat.getAlignment() && getLeftIndent() == floaterFormat.getLeftIndent() && getRightIndent() == floaterFormat.getRightIndent() && getWrapMode() == floaterFormat.getWrapMode() && getHorizontalPosition() == floaterFormat.getHorizontalPosition() && getVerticalPosition() == floaterFormat.getVerticalPosition() && getWidth() == floaterFormat.getWidth() && getHeight() == floaterFormat.getHeight() && getOffsetX() == floaterFormat.getOffsetX() && getRelativeTo() == floaterFormat.getRelativeTo() && getOffsetY() == floaterFormat.getOffsetY() && getSpacing() == floaterFormat.getSpacing() && getAnchorType() == floaterFormat.getAnchorType() && getZOrder() == floaterFormat.getZOrder() && isVisible() == floaterFormat.isVisible() && getFrameFlags() == floaterFormat.getFrameFlags();
    }

    /**
     * Delegates to CachedValue, paired with the equals override above.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    boolean isWrapping() {
        // Wrapping holds for types 1, 2, 4 and 5; types 3 and 0 fall to default and return false,
        // as does any unknown value such as 6.
        switch (getAnchorType()) {
            case 1:
            case 2:
            case 4:
            case 5:
                return true;
            case 3:
            default:
                return false;
        }
    }

    boolean isRotated() {
        // The z-order holds the text direction: only 1, 3 or 5 (vertical text) return true; 0, 2,
        // 4 and any other value return false.
        switch (getZOrder()) {
            case 1:
            case 3:
            case 5:
                return true;
            case 2:
            case 4:
            default:
                return false;
        }
    }
}
