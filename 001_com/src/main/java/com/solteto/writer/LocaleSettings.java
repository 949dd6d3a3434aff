/*
 * Mutable locale entry whose constructor sets defaults: lcid 1033, weight 1, index 0, disabled and
 * empty strings. The string setters reject null through Strings.checkNotNull, and setIndex drops
 * negative values. copy returns a field-by-field clone. Every field is a primitive or a String, so
 * the copy and the original share nothing mutable.
 */
package com.solteto.writer;

public class LocaleSettings implements Cloneable {
    private int index;
    private boolean enabled;
    private int lcid;
    private String displayName;
    private String symbol;
    private int weight;

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    public LocaleSettings copy() {
        return (LocaleSettings) this.cloneObject();
    }

    public LocaleSettings() {
        this.index = 0;
        this.enabled = false;
        this.lcid = 1033;
        this.displayName = "";
        this.symbol = "";
        this.weight = 1;
    }

    // Negative values are ignored.
    void setIndex(int index) {
        if (isNonNegative(index)) {
            this.index = index;
        }

    }

    public void setDisplayName(String displayName) {
        app.chart.Strings.checkNotNull(displayName, "value");
        this.displayName = displayName;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return this.index;
    }

    void setLcid(int lcid) {
        this.lcid = lcid;
    }

    public void setSymbol(String symbol) {
        app.chart.Strings.checkNotNull(symbol, "value");
        this.symbol = symbol;
    }

    /**
     * Accepts any value, including zero or negative, unlike setIndex.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    int getLcid() {
        return this.lcid;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getSymbol() {
        return this.symbol;
    }

    public int getWeight() {
        return this.weight;
    }

    /**
     * Object.clone cannot fail here because the class implements Cloneable, so the checked
     * exception is rethrown unchecked rather than declared.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
