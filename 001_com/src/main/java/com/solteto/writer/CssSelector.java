/*
 * Base for attribute selectors. describe and toSelectorString forward to toSelectorText, and to
 * toBracketText through describeCss. Both give empty text unless a subclass overrides them.
 * isCaseInsensitive tells whether an attribute's value comparison should ignore case.
 */
package com.solteto.writer;

import java.util.Arrays;
import java.util.HashSet;

/**
 * An attribute selector. Its name comes from toSelectorText, its key, the bracketed form, from
 * toBracketText.
 */
abstract class CssSelector extends SimpleSelector {
    /**
     * HTML attributes whose values compare without regard to case.
     */
    private static final HashSet<String> CASE_INSENSITIVE = new HashSet<String>(Arrays.asList("accept",
            "accept-charset", "align", "alink", "axis", "bgcolor", "charset", "checked", "clear", "codetype",
            "color", "compact", "declare", "defer", "dir", "direction", "disabled", "enctype", "face", "frame",
            "hreflang", "http-equiv", "lang", "language", "link", "media", "method", "multiple", "nohref",
            "noresize", "noshade", "nowrap", "readonly", "rel", "rev", "rules", "scope", "scrolling", "selected",
            "shape", "target", "text", "type", "valign", "valuetype", "vlink"));

    CssSelector() {
    }

    boolean isCaseInsensitive(String attributeName) {
        // The name is lower-cased before lookup, so "BGCOLOR" and "bgcolor" both match. A null
        // name gives false.
        return attributeName != null && CASE_INSENSITIVE.contains(attributeName.toLowerCase());
    }

    @Override
    protected String describe() {
        return toSelectorText();
    }

    @Override
    protected String toSelectorString() {
        return describeCss();
    }

    protected String toSelectorText() {
        return "";
    }

    /**
     * A subclass can change the bracketed form by overriding either this method or toBracketText.
     */
    protected String describeCss() {
        return toBracketText();
    }

    protected String toBracketText() {
        return "";
    }
}
