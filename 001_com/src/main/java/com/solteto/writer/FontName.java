/*
 * Holds a font given either by a non-empty name or by a nonzero theme index. resolveName turns it
 * into a concrete name: a named font gives its name, while a theme font is looked up in a
 * DocumentTheme, falling back to TextStyle.asciiFontName when no theme is given or the theme
 * returns an empty text. Equality and hashing use both fields. getName and getThemeIndex throw
 * when called on the wrong kind of font, so check isTheme first.
 */
package com.solteto.writer;

/**
 * A font given either by name or by a theme font index.
 */
class FontName implements Chainable, Cloneable {
    private String name;
    /**
     * Zero means the font is not a theme font; isTheme also needs the name to be empty.
     */
    private int themeIndex = 0;

    private FontName(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    private FontName(String name) {
        // Throws when Strings.isNotEmpty rejects the name, so a named font always carries a name
        // that passed this check.
        if (!app.chart.Strings.isNotEmpty(name)) {
            throw new IllegalStateException("Empty name.");
        }
        this.name = name;
    }

    static FontName ofTheme(int themeIndex) {
        return new FontName(themeIndex);
    }

    static FontName ofName(String name) {
        return new FontName(name);
    }

    static String resolveName(Object param, DocumentTheme style) {
        String name = null;

        // A missing font resolves to a null name rather than to a default.
        if (param == null) {
            name = null;
        } else {
            // Any non-null argument that is not a FontName throws ClassCastException here.
            FontName fn = (FontName) param;

            if (!fn.isTheme()) {
                name = fn.getName();
            } else {
                if (style == null) {
                    name = TextStyle.asciiFontName();
                } else {
                    // The theme text for the index is used unless it is empty, in which case the
                    // ASCII default is used as when no theme is given.
                    name = style.getText(fn.getThemeIndex());
                    if (!app.chart.Strings.isNotEmpty(name)) {
                        name = TextStyle.asciiFontName();
                    }
                }
            }
        }
        return name;
    }

    public static boolean sameFont(FontName first, FontName second) {
        boolean result;
        // The same reference, including two nulls, counts as the same font; a single null never
        // matches; otherwise both the name and the theme index must be equal.
        if (app.chart.ObjectUtils.isSameRef(first, second)) {
            result = true;
        } else if (app.chart.ObjectUtils.isSameRef(null, first)) {
            result = false;
        } else if (app.chart.ObjectUtils.isSameRef(null, second)) {
            result = false;
        } else {
            result = app.chart.StringUtils.equal(first.name, second.name)
                       && (first.themeIndex == second.themeIndex);
        }
        return result;
    }

    String getName() {
        if (isTheme()) {
            throw new IllegalStateException("Inaccessible because font is defined by theme font.");
        }
        return name;
    }

    String resolve(DocumentTheme style) {
        return FontName.resolveName(this, style);
    }

    int getThemeIndex() {
        if (!isTheme()) {
            throw new IllegalStateException("Inaccessible because font is defined by font name.");
        }
        return themeIndex;
    }

    boolean isTheme() {
        // ofTheme(0) therefore builds a font that is not a theme font, and whose getName returns
        // null.
        return (themeIndex != 0) && !app.chart.Strings.isNotEmpty(name);
    }

    protected Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException x) {
            throw new IllegalStateException(x);
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean eq;
        eq = (obj instanceof FontName) && sameFont(this, (FontName) obj);
        return eq;
    }

    @Override
    public int hashCode() {
        // Formats from the same two fields that sameFont compares, so equal fonts get equal hash
        // codes.
        String v = app.chart.StringUtils.format("{0}{1}", new Object[] { name, themeIndex });
        return v.hashCode();
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public String toString() {
        return isTheme() ? app.chart.ThemeFontNames.themeFontName(themeIndex) : name;
    }

    @Override
    public Chainable advance() {
        // The class implements Cloneable, so clone succeeds and the copy has the same name and
        // index.
        return (FontName)copy();
    }
}
