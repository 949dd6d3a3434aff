/*
 * Substring attribute selector: an element matches when its attribute value contains the given
 * value, compared case-insensitively when isCaseInsensitive accepts the attribute name.
 */
package com.solteto.writer;

import app.chart.Strings;

class AttributeContains extends AbstractAttributeSelector {
    private String attrName;
    private NamespaceMatcher namespace;
    private String value;

    AttributeContains(NamespaceMatcher ns, String name, String value) {
        namespace = ns;
        attrName = name;
        this.value = value;
    }

    @Override
    protected String toSelectorText() {
        return namespace.resolve(attrName) + "*=" + value;
    }

    @Override
    boolean matches(CssElement element) {
        boolean result = false;
        // An empty value or a ScopedSelector namespace never matches, so [a*=""] is false even on
        // an element that has attribute a.
        boolean excluded = (namespace instanceof ScopedSelector) || value.length() == 0;
        if (!excluded) {
            String source = element.getAttribute(attrName);
            if (source != null) {
                result = Strings.contains(source, value, isCaseInsensitive(attrName));
            }
        }
        return result;
    }

    @Override
    protected String toBracketText() {
        return "[" + namespace.resolve(attrName) + "*=\"" + value + "\"]";
    }
}
