package com.solteto.writer;

/**
 * Matches the :link pseudo-class: "a" elements that have an href attribute.
 */
class LinkSelector extends ClassSelector {
    protected String getName() {
        return "link";
    }

    boolean matches(CssElement element) {
        // Only an absent href excludes the element; an empty one still matches. The name test is
        // case-sensitive.
        return "a".equals(element.getLocalName()) && element.getAttribute("href") != null;
    }

    protected String getPseudoText() {
        return ":link";
    }
}
