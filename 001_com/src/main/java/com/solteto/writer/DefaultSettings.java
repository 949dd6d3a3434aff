/*
 * Holds a flat set of package-visible integer and boolean settings, each starting from a fixed
 * literal set in the constructor. Nothing in the class computes or checks these values; callers
 * read and change the fields directly.
 */
package com.solteto.writer;

/**
 * Default values. Bounds are symmetric around zero: width ±1260000, origin ±32768, offset ±50000.
 * Of the flags, only visible, enabled and printable start true.
 */
class DefaultSettings {
    int zoom;
    int defaultFontSize;
    int defaultLineSpacing;
    int indentStart;
    int indentEnd;
    int tabStop;
    int defaultTabWidth;
    int leftMargin;
    int rightMargin;
    int topMargin;
    int maxWidth;
    int minWidth;
    int maxHeight;
    int originX;
    int originY;
    int scaleStep;
    int maxOffset;
    int offset;
    int maxSpacing;
    int spacingStep;
    int minOffset;
    int baseline;
    int lineWidth;
    int rotation;
    /**
     * flipX and flipY are int fields, not booleans, and both start at 0.
     */
    int flipX;
    int flipY;
    boolean hidden;
    boolean locked;
    boolean visible;
    boolean enabled;
    boolean printable;
    boolean selected;
    boolean bold;
    int order;

    /**
     * Fills every field with a literal. maxSpacing and lineWidth share 10000, and scaleStep and
     * spacingStep share 39322, but each is a separate field, so changing one default leaves its
     * twin unchanged.
     */
    DefaultSettings() {
        this.zoom = 0;
        this.defaultFontSize = 50;
        this.defaultLineSpacing = 14745600;
        this.indentStart = 0;
        this.indentEnd = 0;
        this.tabStop = 5;
        this.defaultTabWidth = 457200;
        this.zoom = 0;
        this.leftMargin = 19661;
        this.rightMargin = 0;
        this.topMargin = 1;
        this.maxWidth = 1260000;
        this.minWidth = -1260000;
        this.maxHeight = 9000000;
        this.originX = 32768;
        this.originY = -32768;
        this.scaleStep = 39322;
        this.maxOffset = 50000;
        this.offset = 0;
        this.maxSpacing = 10000;
        this.spacingStep = 39322;
        this.minOffset = -50000;
        this.baseline = 0;
        this.lineWidth = 10000;
        this.rotation = 0;
        this.flipX = 0;
        this.flipY = 0;
        this.hidden = false;
        this.locked = false;
        this.visible = true;
        this.enabled = true;
        this.printable = true;
        this.selected = false;
        this.bold = false;
        this.order = 0;
    }
}
