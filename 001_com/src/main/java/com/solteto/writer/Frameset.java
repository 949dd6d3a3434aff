package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Strings;

/**
 * An item that may contain nested sub-items.
 */
class Frameset {

    /**
     * The internal name identifying this item.
     */
    private String name;

    /**
     * The display label for this item; hidden while the item has sub-items.
     */
    private String label;

    /**
     * The author annotation; hidden while the item has sub-items.
     */
    private String author;

    /**
     * Whether this item is enabled.
     */
    private boolean enabled;

    /**
     * Whether this item is locked.
     */
    private boolean locked;

    /**
     * Width of this item.
     */
    private int width;

    /**
     * Height of this item.
     */
    private int height;

    /**
     * Z-depth of this item.
     */
    private int depth;

    /**
     * X offset of this item.
     */
    private int offsetX = 0;

    /**
     * Y offset of this item.
     */
    private int offsetY = 0;

    /**
     * Nesting level of this item.
     */
    private int level = 3;

    /**
     * Visual style code for this item.
     */
    private int style = 1;

    /**
     * Sub-item container for hierarchical structures.
     */
    private FramesetList items = new FramesetList();

    /**
     * Alignment value for this item.
     */
    private ArgbColor alignment = ArgbColor.TRANSPARENT;

    /**
     * Mode value for this item.
     */
    private int mode = 1;

    /** Returns the internal field name of this item. */
    String getName() {
        return name;
    }

    /** Sets the hierarchical nesting level. */
    void setLevel(int level) {
        this.level = level;
    }

    /** Sets the alignment value. */
    void setAlignment(ArgbColor alignment) {
        this.alignment = alignment;
    }

    /** Sets the internal field name. */
    void setName(String name) {
        this.name = name;
    }

    /** Sets whether this item is enabled. */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the display label, or {@code null} when the item has sub-items.
     */
    String getLabel() {
        // Only the getter hides the label. setLabel still stores it while sub-items exist, so the
        // stored value is kept.
        return hasItems() ? null : label;
    }

    /** Sets the visual style code. */
    void setStyle(int style) {
        this.style = style;
    }

    /** Sets the display label; truncated to 255 characters. */
    void setLabel(String label) {
        // Labels of 255 characters or fewer are stored as given. A 300-character label keeps only
        // characters 0 to 254.
        this.label = (Strings.isNotEmpty(label) && label.length() > 255) ? label.substring(0, 255) : label;
    }

    /** Sets whether this item is locked. */
    void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns the author annotation, or {@code null} when the item has
     * sub-items.
     */
    String getAuthor() {
        // Same rule as getLabel: the getter hides the value, and setAuthor stores it regardless of
        // sub-items.
        return hasItems() ? null : author;
    }

    /** Sets the Y (vertical) offset position. */
    void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** Sets the author annotation. */
    void setAuthor(String author) {
        this.author = author;
    }

    /** Returns the hierarchical nesting level. */
    int getLevel() {
        return level;
    }

    /** Sets the item width. */
    void setWidth(int width) {
        this.width = width;
    }

    /** Returns the visual style code. */
    int getStyle() {
        return style;
    }

    /** Sets the item height. */
    void setHeight(int height) {
        this.height = height;
    }

    /** Returns the Y (vertical) offset position. */
    int getOffsetY() {
        return offsetY;
    }

    /** Sets the X (horizontal) offset position. */
    void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /** Returns the item width. */
    int getWidth() {
        return width;
    }

    /** Sets the mode value. */
    void setMode(int mode) {
        this.mode = mode;
    }

    /** Returns the item height. */
    int getHeight() {
        return height;
    }

    /** Sets the Z-depth value. */
    void setDepth(int depth) {
        this.depth = depth;
    }

    /** Returns the X (horizontal) offset position. */
    int getOffsetX() {
        return offsetX;
    }

    /** Returns whether this item is enabled. */
    boolean isEnabled() {
        return enabled;
    }

    /** Returns whether this item is locked. */
    boolean isLocked() {
        return locked;
    }

    /** Returns true if this item has child sub-items. */
    boolean hasItems() {
        // Computed from the container on every call, so adding one sub-item at once hides the
        // label and author.
        return (getItems().count() > 0);
    }

    /**
     * Returns the sub-item container; empty when this item is a leaf node.
     */
    FramesetList getItems() {
        // Returns the live container held in the field. Adding to it changes hasItems, getLabel
        // and getAuthor for this item.
        return items;
    }

    /** Returns the mode value. */
    int getMode() {
        return mode;
    }

    /**
     * Returns the alignment value.
     */
    ArgbColor getAlignment() {
        return alignment;
    }

    /** Returns the Z-depth value. */
    int getDepth() {
        return depth;
    }
}
