/*
 * Holds numbering state for a style: numbered and flagged switches, three nine-slot per-level
 * arrays and a label. The inherited name and type value double as the revision author and date.
 * isAnyFormatted combines the numbered switch with hasCustomLevels, which looks at the levels only
 * when the style is flagged. As a Chainable it never reports itself terminal, and advance yields a
 * clone.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;

/**
 * {@link NamedStyle} that also carries per-level numbering data and a
 * label.
 */
class StyleState extends NamedStyle implements Chainable, Cloneable {

    private boolean numbered;
    private boolean flagged;
    private byte[] styleBytes;
    private int[] levels;
    private int[] counts;
    private String label;

    /**
     * Starts with an empty name and label and nine-slot arrays filled with zeros. The getters
     * return these arrays themselves, so callers change them in place.
     */
    StyleState() {
        super("", DateTimeValue.DEFAULT);
        this.styleBytes = new byte[9];
        this.levels = new int[9];
        this.counts = new int[9];
        this.label = "";
    }

    void setNumbered(boolean numbered) {
        this.numbered = numbered;
    }

    /**
     * Returns {@code true} if this style is either numbered or has custom
     * per-level values.
     */
    boolean isAnyFormatted() {
        return this.isNumbered() || this.hasCustomLevels();
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /** Returns {@code true} if flagged and any level differs from 23. */
    boolean hasCustomLevels() {
        // A level of 23 counts as the default. A fresh object holds zeros, so once flagged it
        // reports custom levels until every entry is set to 23.
        boolean custom = false;
        if(this.flagged) {
            int[] levels = this.levels;
            int count = levels.length;

            for(int i = 0; i < count; ++i) {
                int level = levels[i];
                if(level != 23) {
                    custom = true;
                    break;
                }
            }
        }

        return custom;
    }

    boolean isNumbered() {
        return this.numbered;
    }

    boolean isFlagged() {
        return this.flagged;
    }

    byte[] getStyleBytes() {
        return this.styleBytes;
    }

    int[] getLevels() {
        return this.levels;
    }

    int[] getCounts() {
        return this.counts;
    }

    String getLabel() {
        return this.label;
    }

    protected Object cloneSelf() {
        try {
            return this.clone();
        } catch(CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public Chainable advance() {
        return (StyleState)this.cloneSelf();
    }

    // The revision mark of the numbering: author (the name) and date (the type value).

    String getAuthor() {
        return getName();
    }

    void setAuthor(String author) {
        setName(author);
    }

    /**
     * Both setStyle overloads are aliases: a string sets the name, and a DateTimeValue sets the
     * type.
     */
    void setStyle(String author) {
        setName(author);
    }

    DateTimeValue getDate() {
        return getType();
    }

    void setDate(DateTimeValue date) {
        setType(date);
    }

    void setStyle(DateTimeValue date) {
        setType(date);
    }
}
