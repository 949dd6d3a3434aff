/*
 * Mutable settings object holding formatting strings, a separator character, a digit limit, a
 * strict flag and two lists of sub-settings. The string setters reject null through
 * Strings.checkNotNull; the other setters accept any value. copy clones the scalar fields, then
 * rebuilds both lists so the copy owns its own elements.
 */
package com.solteto.writer;

import java.util.Iterator;

public class OdsoSettings implements Cloneable {
    private char separator;
    private String prefix;
    private String suffix;
    private int maxDigits;
    private String label;
    private GeometryList entries;
    private OptionList groups;
    private boolean strict;

    /**
     * After cloneObject both lists are still shared, so each is replaced and refilled with
     * per-element copies. Every element must be a LocaleSettings or an ImageOptions respectively,
     * or the cast throws ClassCastException.
     */
    public OdsoSettings copy() {
        OdsoSettings result = (OdsoSettings) this.cloneObject();
        result.entries = new GeometryList();

        LocaleSettings entry;
        // The add sits in the update clause, so it runs after each next() and keeps the source
        // order.
        for (Iterator entryIterator = this.entries.iterator(); entryIterator.hasNext(); result.entries.add(entry.copy())) {
            entry = (LocaleSettings) entryIterator.next();
        }

        result.groups = new OptionList();

        ImageOptions group;
        for (Iterator groupIterator = this.groups.iterator(); groupIterator.hasNext(); result.groups.add(group.copy())) {
            group = (ImageOptions) groupIterator.next();
        }

        return result;
    }

    /**
     * separator is not set here and keeps the char zero value until setSeparator is called.
     */
    public OdsoSettings() {
        this.strict = false;
        this.prefix = "";
        this.suffix = "";
        this.maxDigits = 7;
        this.label = "";
        this.entries = new GeometryList();
        this.groups = new OptionList();
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public void setMaxDigits(int maxDigits) {
        this.maxDigits = maxDigits;
    }

    public void setPrefix(String prefix) {
        app.chart.Strings.checkNotNull(prefix, "value");
        this.prefix = prefix;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public char getSeparator() {
        return this.separator;
    }

    public void setSuffix(String suffix) {
        app.chart.Strings.checkNotNull(suffix, "value");
        this.suffix = suffix;
    }

    public void setLabel(String label) {
        app.chart.Strings.checkNotNull(label, "value");
        this.label = label;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public int getMaxDigits() {
        return this.maxDigits;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Returns the live list, so changes made through it alter this object and are deep-copied by
     * copy.
     */
    public GeometryList getEntries() {
        return this.entries;
    }

    public OptionList getGroups() {
        return this.groups;
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
